/*
 * Holds the user's serializable app state: whether Mac key labels are shown, which of eight
 * sections are unlocked, whether the full version is owned, and the stored purchase token.
 */
package de.renvedor.blenderkeys.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppData implements Serializable {
    private boolean showMacKeys;
    private List<Boolean> unlockedSections;
    private boolean isFullVersion;
    private String purchaseToken;

    public AppData() {
        purchaseToken = "";
        showMacKeys = false;
        isFullVersion = false;
        // Arrays.asList gives a fixed-size list, so unlockSection can set entries but the list
        // never grows past eight flags; only index 0 starts unlocked.
        unlockedSections = Arrays.asList(true, false, false, false, false, false, false, false);
    }

    public boolean showMacKeys() {
        return showMacKeys;
    }

    public void setShowMacKeys(boolean macKeys) {
        showMacKeys = macKeys;
    }

    public boolean isSectionUnlocked(int i) {
        return unlockedSections.get(i);
    }

    public int unlockedSections() {
        // Counts the true flags, so a new instance returns 1.
        return Collections.frequency(unlockedSections, true);
    }

    public void unlockSection(int i) {
        unlockedSections.set(i, true);
    }

    public boolean isAboutSection(int id) {
        // With eight flags, id 9 marks the about section and id 8 the search section, both just
        // past indices 0 to 7.
        return id == unlockedSections.size() + 1;
    }

    public boolean isSearchSection(int id) {
        return id == unlockedSections.size();
    }

    public boolean isFullVersion() {
        return isFullVersion;
    }

    public void unlockFullVersion() {
        isFullVersion = true;
    }

    public void writePurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
