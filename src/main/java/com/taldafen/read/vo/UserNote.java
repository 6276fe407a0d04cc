/*
 * Holds two lists of Note objects, myNotes and shareNotes. Setters store the given list reference
 * and getters return it unchanged, so null stays null.
 */
package com.taldafen.read.vo;

import java.util.List;

public class UserNote {

    public List<Note> myNotes;

    public List<Note> shareNotes;

    public List<Note> getMyNotes() {
        return myNotes;
    }

    public List<Note> getShareNotes() {
        return shareNotes;
    }

    public void setMyNotes(List<Note> myNotes) {
        this.myNotes = myNotes;
    }

    public void setShareNotes(List<Note> shareNotes) {
        this.shareNotes = shareNotes;
    }

}
