/*
 * Holds one favourites item for storage: either a word or a named folder, plus the folder path it
 * belongs to. The constructor used decides which of word and folderName is set; the other stays
 * null, and FavouritesInitializer.saveEntry tests word for null to tell them apart.
 */
package com.evrivo.branding.favorites;

import com.evrivo.core.WordItem;

import java.util.List;

public final class FavouriteEntry {

    public WordItem word;
    public List folder;
    public String folderName;

    public FavouriteEntry(WordItem word, List folder) {
        this.word = word;
        this.folder = folder;
        this.folderName = null;
    }

    public FavouriteEntry(String folderName, List folder) {
        this.folderName = folderName;
        this.folder = folder;
        this.word = null;
    }

    @Override
    public final String toString() {
        StringBuilder strBuild = new StringBuilder();

        if (this.word != null) {
            strBuild.append(" word:").append(this.word.getWord());
        }

        if (this.folderName != null) {
            strBuild.append(" folderName:")
		                 .append(this.folderName);  
        }

        if (this.folder != null) {
            strBuild.append(" folder:");

            for (Object aFolder : this.folder) {
                strBuild.append((String)aFolder).append(" >> ");
            }
        }

        // The result starts with the object's hashCode, then any word text, folder name and path
        // elements, each element followed by " >> ". Every path element is cast to String, so the
        // path must hold strings.
        return "PFI [" + this.hashCode() + "]" + strBuild.toString();
    }

}
