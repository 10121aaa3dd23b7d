package com.jtv.android.data;

import com.jtv.android.utils.DatabaseHelper;

/** The category and channel tables of the app's database, under the name that the screens use. */
public class ChannelRepository extends DatabaseHelper {
}
