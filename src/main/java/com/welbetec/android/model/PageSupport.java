/*
 * Holds one page of results plus next and previous links and a total count. The static
 * fromJsonString always builds a PageSupport of DeviceInfo, and hasNext and hasPrev decide from
 * the link strings whether more pages exist.
 */
package com.welbetec.android.model;

import com.welbetec.android.api.json.AddressResponse;
import com.welbetec.android.utils.DateTimeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PageSupport<T> {
	/**
	 * Defaults to 10; fromJsonString never reads it from JSON.
	 */
	private int pageSize = 10;
	private List<T> items = new ArrayList<T>();
	private String nextUrl;
	private String previousUrl;
	private int count = 0;

	/**
	 * Blank input returns an empty page with count 0 and null links. Otherwise each entry of
	 * results is turned back into text with toString and mapped to DeviceInfo by Gson one at a
	 * time.
	 */
	public static PageSupport<DeviceInfo> fromJsonString(String json) {
		PageSupport<DeviceInfo> list = new PageSupport<>();
		if (DateTimeUtils.isNotBlank(json)) {
			AddressResponse resp = AddressResponse.parse(json);
			list.setCount(resp.getInt("count"));
			list.setNextUrl(resp.getString("nextUrl"));
			list.setPreviousUrl(resp.getString("previousUrl"));
			List<AddressResponse> resp2_list = resp.getObject("results").toList();
			Gson g = new Gson();
			List<DeviceInfo> list0 = new ArrayList<>();
			for (AddressResponse obj : resp2_list) {
				list0.add(g.fromJson(obj.toString(), DeviceInfo.class));
			}
			list.setItems(list0);
		}
		return list;
	}

	public int getCount() {
		return this.count;
	}

	public List<T> getItems() {
		return this.items;
	}

	public String getNextUrl() {
		return this.nextUrl;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public String getPreviousUrl() {
		return this.previousUrl;
	}

	/**
	 * A null, empty or literal "null" link in any letter case counts as no next page, e.g. "NULL"
	 * gives false.
	 */
	public boolean hasNext() {
		return this.nextUrl != null && !"".equals(this.nextUrl)
				&& !"null".equalsIgnoreCase(this.nextUrl);
	}

	public boolean hasPrev() {
		return this.previousUrl != null && !"".equals(this.previousUrl)
				&& !"null".equalsIgnoreCase(this.previousUrl);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPreviousUrl(String previousUrl) {
		this.previousUrl = previousUrl;
	}
}
