package com.app.framework.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {

	/**
	 * Null counts as empty.
	 */
	public static boolean isEmpty(Collection<? extends Object> c) {
		return c == null || c.size() == 0;
	}
	
	public static boolean isEmpty(Object[] array){
		 return array == null || array.length == 0;
	}
	
	/**
	 * Out-of-range and negative indexes return null instead of throwing. A non-List is copied
	 * whole before indexing.
	 */
	public static <T> T get(Collection<T> c, int index){

		if (isEmpty(c))
			return null;
		
		if (index < 0 || index >= c.size())
			return null;
		
		if (c instanceof List)
			return ((List<T>)c).get(index);
		else 
			return (new ArrayList<T>(c)).get(index);
	}
	
	/**
	 * For an unordered collection, "first" means whatever its iterator yields first.
	 */
	public static <T> T first(Collection<T> c){
		
		if (isEmpty(c))
			return null;
		
		if (c instanceof List)
			return ((List<T>)c).get(0);
		else {
			Iterator<T> iterator = c.iterator();
			if (iterator.hasNext())
				return iterator.next();
			else
				return null;
			
		}
		
	}
	
	/**
	 * A non-List is copied whole before its last element is read.
	 */
	public static <T> T last(Collection<T> c){
		
		if (isEmpty(c))
			return null;
		
		if (c instanceof List)
			return ((List<T>)c).get(c.size() - 1);
		else {
			ArrayList<T> list = new ArrayList<T>(c);
			return list.get(list.size() - 1);
		}
		
	}
	
	/**
	 * 求左集合与右集合的差集, 
	 * @param c1 左集合. 
	 * @param c2 右集合. 
	 * @return c1 - c2(创建新集合, 不影响参数中的任何一个集合).
	 */
	public static <E> Collection<E> diff(Collection<E> c1, Collection<E> c2) {
		// If either side is null or empty, c1 itself is returned, not a copy.
		if(isEmpty(c1) || isEmpty(c2)) return c1;
		List<E> diff = new ArrayList<E>(c1);
		diff.removeAll(c2);
		return diff;
	}
	
	/**
	 * 求左集合与右集合的差集, 
	 * @param c1 左集合. 
	 * @param c2 右集合. (side effect: c2 will be changed)
	 * @return c1 - c2.
	 */
	public static <E> Collection<E> diffLeft(Collection<E> c1, Collection<E> c2) {
		// Modifies c2 in place, and when either side is empty it returns c1 itself.
		if(isEmpty(c1) || isEmpty(c2)) return c1;
		List<E> diff = new ArrayList<E>(c1);
		/**
		 * side effect, after invoke, c2 will no longer contain elements of c1!
		 */
		diff.removeAll(c2); 
		c2.removeAll(c1);
		return diff;
	}
	
	/**
	 * 求两个集合的交集
	 * @param c1，第一个集合
	 * @param c2，第二个集合
	 * 
	 * @return c1 && c2，两个集合的交集
	 */
	public static <E> Collection<E> same(Collection<E> c1, Collection<E> c2) {
		// Returns null when either side is empty. Duplicates in c1 survive: [a,a,b] and [a] give
		// [a,a].
		if(isEmpty(c1) || isEmpty(c2)) return null;
		List<E> d = new ArrayList<E>(c1);
		d.removeAll(c2); 
		List<E> diff = new ArrayList<E>(c1);
		diff.removeAll(d);
		return diff;
	}
	
}
