/*
 * Maps one article with plain getters and setters. The three collections start empty and not null,
 * so a fresh Article can be added to at once, as NoteStore.load does with the word set after
 * parsing.
 */
package com.taldafen.read.vo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An article of a notebook. wordSet holds its segmented words for search, and the two background lists the highlight ranges that search leaves on it.
 */
public class Article {

	public String id;
	public String title;
	public String content;
	public String remark;
	public Integer contentType;
	/**
	 * May be null. NoteStore.countByLevel treats a missing level as below every threshold, so such
	 * an article never passes a level filter.
	 */
	public Integer level;
	/**
	 * A HashSet, so a word found in both the title and the content is kept only once.
	 */
	public Set<String> wordSet = new HashSet<>();
	/**
	 * Each entry is one range held as a boxed Integer array. The getter returns this same list, so
	 * changes through it change the article.
	 */
	public List<Integer[]> contentBackgrounds = new ArrayList<>();
	public List<Integer[]> titleBackgrounds = new ArrayList<>();

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getRemark() {
		return remark;
	}

	public Integer getContentType() {
		return contentType;
	}

	public Integer getLevel() {
		return level;
	}

	/**
	 * Returns the live set, not a copy. NoteStore.load relies on this when it adds the segmented
	 * words through the getter.
	 */
	public Set<String> getWordSet() {
		return wordSet;
	}

	public List<Integer[]> getContentBackgrounds() {
		return contentBackgrounds;
	}

	public List<Integer[]> getTitleBackgrounds() {
		return titleBackgrounds;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setWordSet(Set<String> wordSet) {
		this.wordSet = wordSet;
	}

	public void setContentBackgrounds(List<Integer[]> contentBackgrounds) {
		this.contentBackgrounds = contentBackgrounds;
	}

	public void setTitleBackgrounds(List<Integer[]> titleBackgrounds) {
		this.titleBackgrounds = titleBackgrounds;
	}

}
