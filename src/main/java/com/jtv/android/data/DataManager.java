package com.jtv.android.data;

import com.jtv.android.api.ApiClient;
import com.jtv.android.models.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The account side of the API client: sign-in, the user's data, updates and the cache. */
public class DataManager extends ApiClient {

    public DataManager(Settings settings) {
        super(settings);
    }

    /** Signs in; a success keeps the account and its session token. */
    public void login(final String username, final String password, final Callback<String> callback) {
        service().login(username, password).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    settings.setSession(username, password, response.body());
                }
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /** Ends the session on the server, then forgets the account here. */
    public void logout(final Callback<String> callback) {
        service().logout(token()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    settings.setSession(null, null, null);
                }
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    public void getUserInfo(Callback<UserInfo> callback) {
        service().user(token()).enqueue(callback);
    }

    public void updateName(String name, Callback<UserInfo> callback) {
        service().updateName(token(), name).enqueue(callback);
    }

    /** The answer is empty, or '1' followed by the URL of a newer version. */
    public void checkUpdate(String packageName, int versionCode, Callback<String> callback) {
        service().checkUpdate(packageName, versionCode).enqueue(callback);
    }

    public void loadPackages(Callback<List<String>> callback) {
        service().packages(token()).enqueue(callback);
    }

    public void orderPackage(String packageName, Callback<String> callback) {
        service().order(token(), packageName).enqueue(callback);
    }

    /** Empties the image caches; false when that failed. */
    public boolean clearCache() {
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
