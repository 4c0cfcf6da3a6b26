package be.LORVAFEN.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class wraps a {@link LinkedHashMap} into an {@link IntersectableMap}.
 *
 * @param <K> The type of keys maintained by this map
 *
 * @param <V> The type of mapped values
 */
public class IntersectableLinkedHashMap<K, V>
		extends IntersectableMap<K, V>
{

	private LinkedHashMap<K, V> map;

	/**
	 * Creates a new instance of the {@link IntersectableLinkedHashMap} class.
	 *
	 * @see LinkedHashMap#LinkedHashMap()
	 */
	public IntersectableLinkedHashMap()
	{
		map = new LinkedHashMap<K, V>();
	}

	/**
	 * Creates a new instance of the {@link IntersectableLinkedHashMap} class with the specified initial capacity and
	 * the default load factor (0.75).
	 *
	 * @param initialCapacity The initial capacity
	 *
	 * @see LinkedHashMap#LinkedHashMap(int)
	 */
	public IntersectableLinkedHashMap(int initialCapacity)
	{
		map = new LinkedHashMap<K, V>(initialCapacity);
	}

	/**
	 * Creates a new instance of the {@link IntersectableLinkedHashMap} class with the specified initial capacity and load factor.
	 *
	 * @param initialCapacity The initial capacity
	 *
	 * @param loadFactor The load factor
	 *
	 * @see LinkedHashMap#LinkedHashMap(int, float)
	 */
	public IntersectableLinkedHashMap(int initialCapacity, float loadFactor)
	{
		map = new LinkedHashMap<K, V>(initialCapacity, loadFactor);
	}

	/**
	 * Creates a new instance of the {@link IntersectableLinkedHashMap} class with the specified initial capacity, load factor and
	 * ordering mode.
	 *
	 * @param initialCapacity The initial capacity
	 *
	 * @param loadFactor The load factor
	 *
	 * @param accessOrder Whether the map must follow the access order or not
	 *
	 * @see LinkedHashMap#LinkedHashMap(int, float, boolean)
	 */
	public IntersectableLinkedHashMap(int initialCapacity, float loadFactor, boolean accessOrder)
	{
		// With accessOrder true, even get() moves an entry to the end of the iteration order.
		map = new LinkedHashMap<K, V>(initialCapacity, loadFactor, accessOrder);
	}

	/**
	 * Creates a new instance of the {@link IntersectableLinkedHashMap} class from a <code>source</code>{@link Map}.
	 *
	 * @param source The <code>source</code> map
	 *
	 * @see LinkedHashMap#LinkedHashMap(Map)
	 */
	public IntersectableLinkedHashMap(Map<? extends K, ? extends V> source)
	{
		map = new LinkedHashMap<K, V>(source);
	}

	/**
	 * @see be.LORVAFEN.util.IntersectableMap#getClone()
	 */
	@Override
	protected IntersectableMap<K, V> getClone()
	{
		// LinkedHashMap(Map) keeps this map's iteration order but always builds an
		// insertion-ordered map. The copies used by intersect, minus and union therefore lose
		// access ordering.
		return new IntersectableLinkedHashMap<K, V>(this);
	}

	/**
	 * @see be.LORVAFEN.util.IntersectableMap#getMap()
	 */
	@Override
	Map<K, V> getMap()
	{
		return map;
	}

	/**
	 * @see be.LORVAFEN.util.IntersectableMap#getMapClone()
	 */
	@Override
	Map<K, V> getMapClone()
	{
		// Unlike getClone(), clone() keeps the access-order mode, because that flag is copied with
		// the object.
		return (Map<K, V>)map.clone();
	}

	/**
	 * @see be.LORVAFEN.util.IntersectableMap#setMap(java.util.Map)
	 */
	@Override
	void setMap(Map<K, V> map)
	{
		// Receives getMapClone() from IntersectableMap.clone(). A Map that is not a LinkedHashMap
		// makes this cast throw ClassCastException.
		this.map = (LinkedHashMap<K, V>)map;
	}

}
