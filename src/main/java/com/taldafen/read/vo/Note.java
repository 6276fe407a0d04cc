package com.taldafen.read.vo;

/**
 * A notebook in the lists; it shows as its name and number.
 */
public class Note {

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

	@Override
	public String toString() {
		return noteName + "（" + noteNo + "）";
	}

}
