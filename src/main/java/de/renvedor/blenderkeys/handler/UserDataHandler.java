/*
 * Keeps the user's AppData in a process-wide singleton and saves it with Java serialization to a
 * private file in the app's files directory. The instance starts with a fresh AppData, so loadData
 * must run before any saved state can be read; saveData writes the current object back.
 */
package de.renvedor.blenderkeys.handler;

import android.content.Context;

import de.renvedor.blenderkeys.model.AppData;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserDataHandler {

    private final String appDataFile = "app_data.ser";
    private static UserDataHandler instance = null;
    private AppData appData;

    private UserDataHandler(){
        appData = new AppData();
    }

    public static UserDataHandler getInstance(){
        if(instance == null){
            instance = new UserDataHandler();
        }

        return instance;
    }

    public AppData getAppData() {
        return appData;
    }

    public void saveData(Context context){
        ObjectOutputStream objectOutputStream = null;

        try {
            FileOutputStream fileOutputStream = context.openFileOutput(appDataFile, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // writeObject needs AppData and everything it references to be Serializable; if they
            // are not, the resulting exception is caught and only printed.
            objectOutputStream.writeObject(appData);
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(objectOutputStream != null){
                try {
                    objectOutputStream.close();
                } catch (IOException ignored) {}
            }
        }
    }

    public void loadData(Context context){
        // openFileOutput stores its files in getFilesDir(), so this path reads the file that
        // saveData wrote.
        try (FileInputStream fileInputStream = new FileInputStream(context.getFilesDir() + "/" + appDataFile);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            appData = (AppData) objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // If the file is missing or cannot be read, the current AppData stays in place, which
            // on first start is the fresh default.
            e.printStackTrace();
        }
    }
}
