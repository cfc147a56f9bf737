/*
 * Loads the list of sections once from the raw JSON resource named data using Moshi, and keeps
 * that list in a process-wide singleton together with the application context. Which sections are
 * available depends on the purchase state held by UserDataHandler. Small helpers read and write
 * boolean and integer settings in one shared preferences file and check whether the device has a
 * network connection.
 */
package de.renvedor.blenderkeys.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import de.renvedor.blenderkeys.R;
import de.renvedor.blenderkeys.model.AppData;
import de.renvedor.blenderkeys.model.Section;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DataHandler {

    private List<Section> sections;
    private final Context context;
    private static DataHandler instance = null;

    private DataHandler(Activity activity) {
        // The application context, so that the singleton keeps no activity alive.
        this.context = activity.getApplicationContext();

        Moshi moshi = new Moshi.Builder().build();
        // The parameterized type is needed because Moshi cannot recover the element type of
        // List<Section> from List.class alone.
        Type type = Types.newParameterizedType(List.class, Section.class);
        JsonAdapter<List<Section>> adapter = moshi.adapter(type);

        try {
            sections = adapter.fromJson(loadJSONFromAsset());
        } catch (IOException e) {
        }
    }

    public List<Section> getSections() {
        return this.sections;
    }

    /**
     * The last two sections are never offered. Every other section is included when the full
     * version is owned or its index is unlocked, so with 10 sections only indices 0 to 7 are
     * checked.
     */
    public List<Section> getUnlockedSections(){
        List<Section> unlockedSections = new ArrayList<>();
        AppData appData = UserDataHandler.getInstance().getAppData();

        for (int i = 0; i < sections.size()-2; i++) {
            if(appData.isFullVersion() || appData.isSectionUnlocked(i)){
                unlockedSections.add(sections.get(i));
            }
        }

        return unlockedSections;
    }

    public Section getSection(int index) {
        return this.sections.get(index);
    }

    public boolean isDeviceConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) return false;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    /**
     * Only the first call builds the instance and parses the JSON; activity arguments passed in
     * later calls are ignored.
     */
    public static DataHandler getInstance(Activity activity){
        if(instance == null){
            instance = new DataHandler(activity);
        }

        return instance;
    }


    public void writeBoolPreference(int key, boolean value){
        // Both the file name and the key come from string resources, so key is a resource id and
        // not the key text itself; apply() writes in the background.
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(context.getString(key), value);
        editor.apply();
    }

    public boolean readBoolPreference(int key){
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A boolean that was never written reads as true.
        return sharedPref.getBoolean(context.getString(key), true);
    }

    public void writeIntPreference(int key, int value){
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(context.getString(key), value);
        editor.apply();
    }

    public int readIntPreference(int key){
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // An int that was never written reads as 0.
        return sharedPref.getInt(context.getString(key), 0);
    }

    private String loadJSONFromAsset() throws IOException {
        Resources res = context.getResources();
        // The resource is looked up by name at run time rather than through R, so renaming the
        // file breaks this lookup.
        InputStream in_s = res.openRawResource(res.getIdentifier("data", "raw", context.getPackageName()));

        byte[] b = new byte[in_s.available()];
        in_s.read(b);
        in_s.close();
        return new String(b, StandardCharsets.UTF_8);
    }
}
