package com.jtv.android.util;

import com.jtv.android.utils.DatabaseHelper;

/** The server table of the app's database, under the name that the services use. */
public class ServerStore extends DatabaseHelper {
}
