package be.LORVAFEN.util;

import java.util.HashMap;
import java.util.Map;

/**
 * This class wraps a {@link HashMap} into an {@link IntersectableMap}.
 *
 * @param <K> The type of keys maintained by this map
 *
 * @param <V> The type of mapped values
 */
public class IntersectableHashMap<K, V>
		extends IntersectableMap<K, V>
{

	private HashMap<K, V> map;

	/**
	 * Creates a new instance of the {@link IntersectableHashMap} class.
	 *
	 * @see HashMap#HashMap()
	 */
	public IntersectableHashMap()
	{
		map = new HashMap<K, V>();
	}

	/**
	 * Creates a new instance of the {@link IntersectableHashMap} class with the specified initial capacity and the
	 * default load factor (0.75).
	 *
	 * @param initialCapacity The initial capacity
	 *
	 * @see HashMap#HashMap(int)
	 */
	public IntersectableHashMap(int initialCapacity)
	{
		map = new HashMap<K, V>(initialCapacity);
	}

	/**
	 * Creates a new instance of the {@link IntersectableHashMap} class with the specified initial capacity and load factor.
	 *
	 * @param initialCapacity The initial capacity
	 *
	 * @param loadFactor The load factor
	 *
	 * @see HashMap#HashMap(int, float)
	 */
	public IntersectableHashMap(int initialCapacity, float loadFactor)
	{
		map = new HashMap<K, V>(initialCapacity, loadFactor);
	}

	/**
	 * Creates a new instance of the {@link IntersectableHashMap} class from a <code>source</code>{@link Map}.
	 *
	 * @param source The <code>source</code> map
	 *
	 * @see HashMap#HashMap(Map)
	 */
	public IntersectableHashMap(Map<? extends K, ? extends V> source)
	{
		map = new HashMap<K, V>(source);
	}

	/**
	 * @see be.LORVAFEN.util.IntersectableMap#getClone()
	 */
	@Override
	protected IntersectableMap<K, V> getClone()
	{
		// Copies the entries through HashMap(Map). Keys and values are shared with this map, not
		// copied.
		return new IntersectableHashMap<K, V>(this);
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
		// This is a shallow HashMap clone, so the instance made by IntersectableMap.clone() gets
		// its own backing map.
		return (Map<K, V>)map.clone();
	}

	/**
	 * @see be.LORVAFEN.util.IntersectableMap#setMap(java.util.Map)
	 */
	@Override
	void setMap(Map<K, V> map)
	{
		// IntersectableMap.clone() passes getMapClone() here, which is a HashMap. Any other Map
		// type makes this cast throw ClassCastException.
		this.map = (HashMap<K, V>)map;
	}

}
