/*
 * Read-only view of a geocoded search: the entered text, its annotated form, the matched address
 * and map region.
 */
package at.talvenex.android.common.model;

import pepper.android.map.MapRegion;

public interface SearchResultModel extends CommonModel {
	public Long get_id();
	public String getOriginalSearch();
	public String getAnnotatedSearch();
	public MapRegion getResultRegion();
	public String getResultSearch();
}
