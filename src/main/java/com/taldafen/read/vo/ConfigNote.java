/*
 * Holds a notebook's number, password and name as plain fields with accessors. Note extends it to
 * add a list label, and notebooks are kept as JSON using these field names.
 */
package com.taldafen.read.vo;

/**
 * The notebook the app reads: its number, password and name.
 */
public class ConfigNote {

	public String noteNo;
	public String notePwd;
	public String noteName;

	public String getNoteNo() {
		return noteNo;
	}

	public String getNotePwd() {
		return notePwd;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteNo(String noteNo) {
		this.noteNo = noteNo;
	}

	public void setNotePwd(String notePwd) {
		this.notePwd = notePwd;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

}
