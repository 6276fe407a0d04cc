package com.taldafen.read.vo;

/**
 * A notebook in the lists; it shows as its name and number.
 */
public class Note extends ConfigNote {

	@Override
	public String toString() {
		return noteName + "（" + noteNo + "）";
	}

}
