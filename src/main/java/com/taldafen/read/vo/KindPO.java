/*
 * Mutable holder of a kind's id, kindName and seq. All fields are boxed and stay null until set,
 * and each has public access plus an accessor pair.
 */
package com.taldafen.read.vo;

public class KindPO {

	public Integer id;
	public String kindName;
	public Integer seq;

	public Integer getId() {
		return id;
	}

	public String getKindName() {
		return kindName;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

}
