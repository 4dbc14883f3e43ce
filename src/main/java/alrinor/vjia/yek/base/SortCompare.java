/*
 * Sorts by sortIndex ascending by comparing rather than subtracting, so no overflow can occur;
 * equal indexes give 0, and a stable sort such as Collections.sort keeps their order.
 */
package alrinor.vjia.yek.base;

import java.util.Comparator;

import alrinor.vjia.yek.bean.CategorySortBean;

/** 分类按排序号升序排列 */
public class SortCompare implements Comparator<CategorySortBean> {

	@Override
	public int compare(CategorySortBean a, CategorySortBean b) {
		return a.sortIndex < b.sortIndex ? -1 : (a.sortIndex == b.sortIndex ? 0 : 1);
	}
}
