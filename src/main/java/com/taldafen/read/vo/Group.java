/*
 * Holds a kind's id, title and articles. A new Group starts with an empty list, and NoteStore uses
 * id 0 for its search-results group.
 */
package com.taldafen.read.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory (kind) of a notebook with its articles.
 */
public class Group {

	public Integer id;
	public String title;
	public List<Article> articleList = new ArrayList<>();

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<Article> getArticleList() {
		return articleList;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setArticleList(List<Article> articleList) {
		this.articleList = articleList;
	}

}
