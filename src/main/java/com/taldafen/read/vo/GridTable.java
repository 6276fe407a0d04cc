package com.taldafen.read.vo;

import java.util.List;

/**
 * One page of rows from the server.
 */
public class GridTable<T> {

	public List<T> rows;

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

}
