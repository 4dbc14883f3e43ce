/*
 * Keeps two parallel static stacks, one of activity class names and one of their titles, and keeps
 * them index-aligned so that position i in each refers to the same screen. Callers add a name and
 * title together with pushStack, drop the top pair with popStack, and use removeStack to remove
 * every pair whose name contains a given text. getClassByName turns a stored name back into a
 * Class object by substring matching, so a stored name may carry a package prefix. All state is
 * static and shared by every caller.
 */
package alrinor.vjia.yek.tools;

import java.util.Stack;

import alrinor.vjia.yek.AboutActivity;
import alrinor.vjia.yek.AcountManageActivity;
import alrinor.vjia.yek.AddressEditActivity;
import alrinor.vjia.yek.AddressListActivity;
import alrinor.vjia.yek.AskQActivity;
import alrinor.vjia.yek.BrandActivity;
import alrinor.vjia.yek.BrowseNoteActivity;
import alrinor.vjia.yek.CategoryActivity;
import alrinor.vjia.yek.CategoryProductListActivity;
import alrinor.vjia.yek.DealCentreActivity;
import alrinor.vjia.yek.DisPatchInfoActivity;
import alrinor.vjia.yek.EventActivity;
import alrinor.vjia.yek.FAQActivity;
import alrinor.vjia.yek.FavoriteActivity;
import alrinor.vjia.yek.GetValidGiftCardList;
import alrinor.vjia.yek.GifCardCheckActivity;
import alrinor.vjia.yek.GifCardListActivity;
import alrinor.vjia.yek.HelpActivity;
import alrinor.vjia.yek.HomeNineGridActivity;
import alrinor.vjia.yek.HomeProductListActivity;
import alrinor.vjia.yek.HotSaleActivity;
import alrinor.vjia.yek.HotSaleBrandActivity;
import alrinor.vjia.yek.IndexActivity;
import alrinor.vjia.yek.InvoiceActivity;
import alrinor.vjia.yek.LoginActivity;
import alrinor.vjia.yek.MindActivity;
import alrinor.vjia.yek.MyAcountActivity;
import alrinor.vjia.yek.MyOrderActivity;
import alrinor.vjia.yek.NewProductActivity;
import alrinor.vjia.yek.OrderCancelActivity;
import alrinor.vjia.yek.OrderCancelReasonActivity;
import alrinor.vjia.yek.OrderDetailActivity;
import alrinor.vjia.yek.OrderMesgActivity;
import alrinor.vjia.yek.OrderSubmitOkActivity;
import alrinor.vjia.yek.PayMethodActivity;
import alrinor.vjia.yek.ProductCommentActivity;
import alrinor.vjia.yek.ProductDetailActivity;
import alrinor.vjia.yek.ProductIntroduceActivity;
import alrinor.vjia.yek.ProductPicsActivity;
import alrinor.vjia.yek.RegisterActivity;
import alrinor.vjia.yek.SalePromotionActivity;
import alrinor.vjia.yek.SalesRankActivity;
import alrinor.vjia.yek.SearchActivity;
import alrinor.vjia.yek.SelectOrderdetailActivity;
import alrinor.vjia.yek.ShopCarActivity;
import alrinor.vjia.yek.SiftActivity;
import alrinor.vjia.yek.SizeActivity;
import alrinor.vjia.yek.TimeListActivity;
import alrinor.vjia.yek.exception.DataExceptionActivity;

/**
 * 这个类用来管理各个Activity的类名和标题，把它们压入Stack中后，就可以根据类名找到对应的Activity类，
 * 也可以从栈中清除指定的Activity
 * 
 */
public class ActivityStack {

	// Activity类名压栈
	public static Stack<String> activityStack = new Stack<String>();
	// 这是跟上面的类名是一样的，用来放各个Activity的Title的
	public static Stack<String> labelStack = new Stack<String>();

	// 根据类名来获取对应的Activity类
	public static Class getClassByName(String nameActivity) {

		// Each test is String.contains, not equals, so the first listed name found anywhere in
		// nameActivity wins. Order therefore matters where one name contains another:
		// "HotSaleBrandActivity" also contains "BrandActivity", and it resolves correctly only
		// because its own test comes first. A full name such as "alrinor.vjia.yek.IndexActivity"
		// resolves to IndexActivity.class. If no name matches, the result is null, so callers must
		// handle null. A null nameActivity throws NullPointerException at the first contains call.
		return nameActivity.contains("IndexActivity") ? IndexActivity.class
				: nameActivity.contains("HotSaleBrandActivity") ? HotSaleBrandActivity.class
						: nameActivity.contains("ShopCarActivity") ? ShopCarActivity.class
								: nameActivity.contains("AcountManageActivity") ? AcountManageActivity.class
										: nameActivity.contains("SearchActivity") ? SearchActivity.class
												: nameActivity.contains("RegisterActivity") ? RegisterActivity.class
														: nameActivity.contains("HomeNineGridActivity") ? HomeNineGridActivity.class
																: nameActivity.contains("HomeProductListActivity") ? HomeProductListActivity.class
																		: nameActivity.contains("CategoryProductListActivity") ? CategoryProductListActivity.class
																				: nameActivity.contains("ProductDetailActivity") ? ProductDetailActivity.class
																						: nameActivity.contains("CategoryActivity") ? CategoryActivity.class
																								: nameActivity.contains("HotSaleActivity") ? HotSaleActivity.class
																										: nameActivity.contains("NewProductActivity") ? NewProductActivity.class
																												: nameActivity.contains("EventActivity") ? EventActivity.class
																														: nameActivity.contains("BrandActivity") ? BrandActivity.class
																																: nameActivity.contains("SalesRankActivity") ? SalesRankActivity.class
																																		: nameActivity.contains("LoginActivity") ? LoginActivity.class
																																				: nameActivity.contains("HelpActivity") ? HelpActivity.class
																																						: nameActivity.contains("AddressEditActivity") ? AddressEditActivity.class
																																								: nameActivity.contains("ProductDetailActivity") ? ProductDetailActivity.class
																																										: nameActivity.contains("DealCentreActivity") ? DealCentreActivity.class
																																												: nameActivity.contains("TimeListActivity") ? TimeListActivity.class
																																														: nameActivity.contains("PayMethodActivity") ? PayMethodActivity.class
																																																: nameActivity.contains("GifCardListActivity") ? GifCardListActivity.class
																																																		: nameActivity.contains("OrderMesgActivity") ? OrderMesgActivity.class
																																																				: nameActivity.contains("InvoiceActivity") ? InvoiceActivity.class
																																																						: nameActivity.contains("ProductIntroduceActivity") ? ProductIntroduceActivity.class
																																																								: nameActivity.contains("ProductCommentActivity") ? ProductCommentActivity.class
																																																										: nameActivity.contains("FAQActivity") ? FAQActivity.class
																																																												: nameActivity.contains("SelectOrderdetailActivity") ? SelectOrderdetailActivity.class
																																																														: nameActivity.contains("FavoriteActivity") ? FavoriteActivity.class
																																																																: nameActivity.contains("OrderDetailActivity") ? OrderDetailActivity.class
																																																																		: nameActivity.contains("DisPatchInfoActivity") ? DisPatchInfoActivity.class
																																																																				: nameActivity.contains("OrderSubmitOkActivity") ? OrderSubmitOkActivity.class
																																																																						: nameActivity.contains("MyOrderActivity") ? MyOrderActivity.class
																																																																								: nameActivity.contains("TimeListActivity") ? TimeListActivity.class
																																																																										: nameActivity.contains("GifCardCheckActivity") ? GifCardCheckActivity.class
																																																																												: nameActivity.contains("AskQActivity") ? AskQActivity.class
																																																																														: nameActivity.contains("AddressListActivity") ? AddressListActivity.class
																																																																																: nameActivity.contains("AboutActivity") ? AboutActivity.class
																																																																																		: nameActivity.contains("BrowseNoteActivity") ? BrowseNoteActivity.class
																																																																																				: nameActivity.contains("OrderCancelReasonActivity") ? OrderCancelReasonActivity.class
																																																																																						: nameActivity.contains("OrderCancelActivity") ? OrderCancelActivity.class
																																																																																								: nameActivity.contains("SalePromotionActivity") ? SalePromotionActivity.class
																																																																																										: nameActivity.contains("SiftActivity") ? SiftActivity.class
																																																																																												: nameActivity.contains("SizeActivity") ? SizeActivity.class
																																																																																														: nameActivity.contains("DataExceptionActivity") ? DataExceptionActivity.class
																																																																																																: nameActivity.contains("MyAcountActivity") ? MyAcountActivity.class
																																																																																																		: nameActivity.contains("GetValidGiftCardList") ? GetValidGiftCardList.class
																																																																																																				: nameActivity.contains("MindActivity") ? MindActivity.class
																																																																																																				: nameActivity.contains("ProductPicsActivity") ? ProductPicsActivity.class
																																																																																																				: null;

	}

	// Activity对象出栈
	public static void popStack() {
		// Stack.pop throws EmptyStackException when the stack is empty, so call this only after a
		// matching pushStack. Both stacks pop together so each remaining title stays with its own
		// name.
		activityStack.pop();
		labelStack.pop();
	}

	// Activity对象入栈
	public static void pushStack(String className, String label) {
		// Name and title are pushed as a pair: className and its title, label.
		// Pushing onto one stack alone would shift every later title onto the wrong activity.
		activityStack.push(className);
		labelStack.push(label);
	}

	// 用来消除全局变量中的Activity
	public static void removeStack(String data) {
		// The gate uses Stack.contains, which compares with equals, so the loop runs only if some
		// entry equals data exactly. Once inside, the loop removes every entry that merely
		// contains data. For example, with entries "FooActivity" and "xFooActivity",
		// removeStack("FooActivity") removes both, while removeStack("Foo") removes nothing
		// because no entry equals "Foo".
		if (activityStack.contains(data)) {
			// size() is read again on each pass, so the bound shrinks as entries are removed.
			for (int i = 0; i < activityStack.size(); i++) {
				if (activityStack.get(i).contains(data)) {

					// remove(int) deletes by index and shifts every later entry one place lower in
					// both stacks.
					activityStack.remove(i);
					// The title at the same position goes with its name.
					labelStack.remove(i);
					// Stepping i back re-examines the entry that just moved into slot i. Trace
					// with [A, B, B] and data B: at i=1 the first B is removed, giving [A, B]; i
					// drops to 0 and the loop raises it back to 1, where the second B is found and
					// removed. Without the decrement the loop would move on to i=2, past the end,
					// and leave that B in place.
					i--;
				}
			}
		}
	}
}
