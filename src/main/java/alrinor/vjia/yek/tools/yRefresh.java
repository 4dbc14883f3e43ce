/*
 * Declares a single callback method that takes any number of untyped arguments.
 */
package alrinor.vjia.yek.tools;

/**
 * 最简单的事件触发机制
 */
public interface yRefresh {

	public void refresh(Object... param);

}
