/*
 * Wraps the service's HTTP endpoints through Retrofit. Each public call takes the Service, adds
 * the session token read from Settings, and enqueues the caller's callback. The Service is rebuilt
 * whenever the stored API URL changes, so setServerUrl takes effect on the next call. Callbacks
 * run on the main thread. getStreamUrl records the last stream id so that reauthenticate can sign
 * in again with the stored account, save the new token and give the listener a fresh stream URL.
 */
package com.jtv.android.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jtv.android.api.listeners.ApiListener;
import com.jtv.android.data.Settings;
import com.jtv.android.models.Category;
import com.jtv.android.models.Movie;
import com.jtv.android.models.Server;
import com.jtv.android.models.UserInfo;
import com.jtv.android.models.epg.Programme;
import com.jtv.android.models.schedule.Schedule;
import com.jtv.android.models.timeshift.TimeshiftInfo;

import java.util.List;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The service's API over Retrofit, with the session kept in Settings. The server URL is a
 * setting; answers arrive on the main thread.
 */
public class ApiClient implements ProgrammeLoader {
    private static final String TAG = "ApiClient";

    /**
     * Retrofit endpoint declarations, resolved against the base URL. Calls returning String get
     * the raw body from the scalars converter, which is registered first. Lists and model types
     * fall through to Gson.
     */
    public interface Service {
        @FormUrlEncoded
        @POST("register")
        Call<String> register(@Field("mail") String mail, @Field("password") String password, @Field("name") String name);

        @FormUrlEncoded
        @POST("login")
        Call<String> login(@Field("username") String username, @Field("password") String password);

        @FormUrlEncoded
        @POST("logout")
        Call<String> logout(@Field("token") String token);

        @GET("user")
        Call<UserInfo> user(@Query("token") String token);

        @FormUrlEncoded
        @POST("user/name")
        Call<UserInfo> updateName(@Field("token") String token, @Field("name") String name);

        @FormUrlEncoded
        @POST("push")
        Call<String> registerToken(@Field("token") String token, @Field("push") String pushToken);

        /**
         * No token is sent, so the server list, register and checkUpdate can be called before
         * signing in.
         */
        @GET("servers")
        Call<List<Server>> servers();

        @GET("categories")
        Call<List<Category>> categories(@Query("token") String token);

        /**
         * The action fills the path segment; this class passes only "add" or "remove".
         */
        @FormUrlEncoded
        @POST("favorites/{action}")
        Call<String> favorite(@Path("action") String action, @Field("token") String token, @Field("channel") int channelId);

        @GET("movies/categories")
        Call<List<Category>> movieCategories(@Query("token") String token);

        @GET("movies")
        Call<List<Movie>> movies(@Query("token") String token, @Query("category") int categoryId);

        @GET("programme")
        Call<Programme> programme(@Query("token") String token, @Query("category") int categoryId, @Query("channel") int channelId);

        @GET("schedule")
        Call<List<Schedule>> schedule(@Query("token") String token, @Query("channel") String streamId);

        /**
         * Same endpoint as schedule; Retrofit allows it because only the declared return type
         * differs, and here Gson reads the answer into the TimeshiftInfo shape.
         */
        @GET("schedule")
        Call<List<TimeshiftInfo>> timeshift(@Query("token") String token, @Query("channel") String streamId);

        @GET("update")
        Call<String> checkUpdate(@Query("package") String packageName, @Query("version") int versionCode);

        @GET("packages")
        Call<List<String>> packages(@Query("token") String token);

        @FormUrlEncoded
        @POST("order")
        Call<String> order(@Field("token") String token, @Field("package") String packageName);
    }

    /** For calls whose answer nobody reads. */
    private static final Callback<String> IGNORE = new Callback<String>() {
        // Retrofit also calls onResponse for non-2xx statuses, so those are ignored here too; only
        // network or conversion failures reach onFailure and are logged.
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            Log.w(TAG, "request failed", t);
        }
    };

    protected final Settings settings;
    /**
     * Used as Retrofit's callback executor, so every Callback passed to this class runs on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached Service together with the URL it was built for; service() compares the two to decide
     * when to rebuild.
     */
    private Service service;
    private String serviceUrl;
    private ApiListener listener;
    /**
     * Set by each getStreamUrl call and read by reauthenticate; null until a stream URL has been
     * asked for.
     */
    private String lastStreamId;

    public ApiClient(Settings settings) {
        this.settings = settings;
    }

    /**
     * Retrofit's baseUrl rejects a URL that does not end in "/", and getStreamUrl appends "live/"
     * directly, so the stored URL must keep its trailing slash.
     */
    protected Service service() {
        String url = settings.getApiUrl();
        if (service == null || !url.equals(serviceUrl)) {
            serviceUrl = url;
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    protected String token() {
        return settings.getSessionToken();
    }

    public boolean isLoggedIn() {
        // Only checks that a token is stored; the server is not asked whether it is still valid.
        return token() != null;
    }

    /** Drops the session token; the account stays for reauthenticate. */
    public void clearSession() {
        settings.setSessionToken(null);
    }

    public void setListener(ApiListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in again with the stored account and hands the listener the last requested stream
     * with the new session.
     */
    public void reauthenticate() {
        // A successful login's body is the new token. An unsuccessful response is dropped without
        // calling the listener.
        service().login(settings.getSessionUser(), settings.getSessionPassword()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    settings.setSessionToken(response.body());
                    // Nothing is started when no listener is set or no stream URL was requested
                    // yet. getStreamUrl sets lastStreamId again to the same value.
                    if (listener != null && lastStreamId != null) {
                        listener.startStream(getStreamUrl(lastStreamId));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.w(TAG, "reauthentication failed", t);
            }
        });
    }

    /** Points the API at another host, keeping scheme, port and path. */
    public void setServer(String host) {
        setServerUrl(HttpUrl.get(settings.getApiUrl()).newBuilder().host(host).build().toString());
    }

    public void setServerUrl(String url) {
        // Only the setting changes; the cached Service is replaced on the next service() call,
        // when the URLs no longer match.
        settings.setApiUrl(url);
    }

    public String getStreamUrl(String streamId) {
        return getStreamUrl(streamId, "index.m3u8");
    }

    public String getStreamUrl(String streamId, String file) {
        lastStreamId = streamId;
        return settings.getApiUrl() + "live/" + streamId + "/" + file + "?token=" + token();
    }

    public void register(String mail, String password, String name, Callback<String> callback) {
        service().register(mail, password, name).enqueue(callback);
    }

    public void registerToken(String pushToken, Callback<String> callback) {
        service().registerToken(token(), pushToken).enqueue(callback);
    }

    public void loadServers(Callback<List<Server>> callback) {
        service().servers().enqueue(callback);
    }

    /** Categories with their channels; a channel is a favourite when the account has it so. */
    public void loadCategories(Callback<List<Category>> callback) {
        service().categories(token()).enqueue(callback);
    }

    public void addFavorite(int channelId) {
        // Fire-and-forget; the Channel's local favourite flag and database row are not touched
        // here.
        service().favorite("add", token(), channelId).enqueue(IGNORE);
    }

    public void removeFavorite(int channelId) {
        service().favorite("remove", token(), channelId).enqueue(IGNORE);
    }

    public void loadMovieCategories(Callback<List<Category>> callback) {
        service().movieCategories(token()).enqueue(callback);
    }

    public void loadCategoryMovies(int categoryId, Callback<List<Movie>> callback) {
        service().movies(token(), categoryId).enqueue(callback);
    }

    @Override
    public void loadProgramme(int categoryId, int channelId, Callback<Programme> callback) {
        // ProgrammeLoader's single method; callers holding only that interface reach this request.
        service().programme(token(), categoryId, channelId).enqueue(callback);
    }

    public void fetchSchedule(String streamId, Callback<List<Schedule>> callback) {
        service().schedule(token(), streamId).enqueue(callback);
    }

    public void getTimeshift(String streamId, Callback<List<TimeshiftInfo>> callback) {
        // Same endpoint as fetchSchedule, read into TimeshiftInfo so entries carry long offsets.
        service().timeshift(token(), streamId).enqueue(callback);
    }
}
