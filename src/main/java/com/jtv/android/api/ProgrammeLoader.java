package com.jtv.android.api;

import com.jtv.android.models.epg.Programme;

import retrofit2.Callback;

/** Loads the programme that a channel is showing now. */
public interface ProgrammeLoader {
    void loadProgramme(int categoryId, int channelId, Callback<Programme> callback);
}
