package be.LORVAFEN.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is an abstract {@link Map} implementation, that implements the intersection (<tt>AND</tt>), union (<tt>OR</tt>) and difference
 * (<tt>AND NOT</tt>) operations.
 *
 * @param <K> The type of keys maintained by this map
 *
 * @param <V> The type of mapped values
 */
public abstract class IntersectableMap<K, V>
		implements Map<K, V>, Cloneable
{

	/**
	 * All Map operations delegate to this backing map. These three hooks are package-private, so
	 * only classes in this package can extend the class.
	 */
	abstract Map<K, V> getMap();

	abstract Map<K, V> getMapClone();

	abstract void setMap(Map<K, V> map);

	@Override
	public final void clear()
	{
		getMap().clear();
	}

	/**
	 * Returns a shallow copy of this {@link IntersectableMap} instance: the keys and values themselves are not cloned.
	 * 
	 * @return the cloned map
	 * 
	 * @see Object#clone()
	 */
	@Override
	public final Object clone()
	{
		IntersectableMap<K, V> newIntersectableMap = null;

		try
		{
			// Object.clone copies the field that holds the backing map. The copy must get its own
			// map here, or both instances would share entries.
			newIntersectableMap = (IntersectableMap<K,V>)super.clone();
			newIntersectableMap.setMap(getMapClone());
		}
		catch(CloneNotSupportedException e)
		{
			// Can't happen since we implement Cloneable
		}

		return newIntersectableMap;
	}

	/**
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	@Override
	public final boolean containsKey(Object key)
	{
		return getMap().containsKey(key);
	}

	/**
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	@Override
	public final boolean containsValue(Object value)
	{
		return getMap().containsValue(value);
	}

	/**
	 * @see java.util.Map#entrySet()
	 */
	@Override
	public final Set<java.util.Map.Entry<K,V>> entrySet()
	{
		return getMap().entrySet();
	}

	/**
	 * @see java.util.Map#equals(java.lang.Object)
	 */
	@SuppressWarnings({"unchecked"})
	@Override
	public final boolean equals(Object obj)
	{
		// Another IntersectableMap is unwrapped, so the two backing maps are compared directly.
		// Anything else is handed to the backing map's equals.
		return obj instanceof IntersectableMap<?, ?> ? getMap().equals(((IntersectableMap<K,V>)obj).getMap()) : getMap().equals(obj);
	}

	/**
	 * @see java.util.Map#get(java.lang.Object)
	 */
	@Override
	public final V get(Object key)
	{
		return getMap().get(key);
	}

	/**
	 * @see java.util.Map#hashCode()
	 */
	@Override
	public final int hashCode()
	{
		return getMap().hashCode();
	}

	/**
	 * Returns the intersection of this map and a <code>Set</code> (which can contain any type of object). The intersection of
	 * a map M and a set K is equal to the map R = M<sub>i</sub> such that (M<sub>i</sub>.key &isin K).
	 * 
	 * The intersection equals this map minus the difference between this map and the <code>Set</code>.
	 * 
	 * @param keys The keys to intersect
	 * 
	 * @return the intersection of this map and the <code>keys</code> set
	 */
	public final IntersectableMap<K, V> intersect(Set<?> keys)
	{
		// Works on a copy from getClone(). Removing through the key set iterator removes from that
		// copy only, so this map is unchanged. An empty set gives an empty map.
		IntersectableMap<K, V> intersect = getClone();

		Iterator<K> i = intersect.keySet().iterator();

		while(i.hasNext())
		{
			K k = i.next();

			if(!keys.contains(k))
				i.remove();
		}

		return intersect;
	}

	/**
	 * Returns a new map of the same concrete type with the same entries as this map.
	 * 
	 * @return the copy of this map
	 */
	protected abstract IntersectableMap<K, V> getClone();

	/**
	 * Returns the intersection of this map and a <code>Set</code> (which can contain any type of object). The intersection of
	 * a map M and a set K is equal to the map R = M<sub>i</sub> such that (M<sub>i</sub>.key &isin K).
	 * 
	 * The intersection equals this map minus the difference between this map and the <code>Set</code>.
	 * 
	 * @param keys The keys to intersect
	 * 
	 * @param resultClass The class that is to be used to return the intersection
	 * 
	 * @return the intersection of this map and the <code>keys</code> set
	 * 
	 * @throws InstantiationException if the <code>resultClass</code> could not be instantiated
	 * 
	 * @throws IllegalAccessException if the <code>resultClass</code> could not be instantiated
	 */
	public final Map<K, V> intersect(Set<?> keys, Class<? extends Map<K, V>> resultClass)
		throws
			InstantiationException, IllegalAccessException
	{
		// The generic bound already demands a Map type; this check catches raw or unchecked calls.
		// newInstance needs an accessible no-argument constructor.
		if(!Map.class.isAssignableFrom(resultClass))
			throw new IllegalArgumentException();

		Map<K, V> intersect = resultClass.newInstance();

		// Walks whichever side is smaller: either this map's entries, or the set's keys looked up
		// in this map.
		if(size() < keys.size())
		{
			Iterator<java.util.Map.Entry<K, V>> i = entrySet().iterator();

			while(i.hasNext())
			{
				java.util.Map.Entry<K, V> me = i.next();

				K k = me.getKey();

				if(keys.contains(k))
					intersect.put(k, me.getValue());
			}

			return intersect;
		}

		Iterator<?> i = keys.iterator();

		while(i.hasNext())
		{
			Object k = i.next();

			// Here the stored key is the one from the set. It equals this map's key but need not
			// be the same object.
			if(containsKey(k))
				intersect.put((K)k, get(k));
		}

		return intersect;
	}

	/**
	 * @see java.util.Map#isEmpty()
	 */
	@Override
	public final boolean isEmpty()
	{
		return getMap().isEmpty();
	}

	/**
	 * @see java.util.Map#keySet()
	 */
	@Override
	public final Set<K> keySet()
	{
		return getMap().keySet();
	}

	/**
	 * Returns the difference of this map and a <code>Set</code> (which can contain any type of object).
	 * The difference of a map M and a set K is equal to the map R = M<sub>i</sub> such that (M<sub>i</sub>.key &notin K).
	 * 
	 * @param keys The keys to subtract
	 * 
	 * @return the difference of this map and the <code>keys</code> set
	 */
	public final IntersectableMap<K, V> minus(Set<?> keys)
	{
		// Same copy-then-remove approach as intersect(Set), but it keeps only the keys that are
		// not in the set.
		IntersectableMap<K, V> minus = getClone();

		Iterator<K> i = minus.keySet().iterator();

		while(i.hasNext())
		{
			K k = i.next();

			if(keys.contains(k))
				i.remove();
		}

		return minus;
	}

	/**
	 * Returns the difference of this map and a <code>Set</code> (which can contain any type of object).
	 * The difference of a map M and a set K is equal to the map R = M<sub>i</sub> such that (M<sub>i</sub>.key &notin K).
	 * 
	 * @param keys The keys to subtract
	 * 
	 * @param resultClass The class that is to be used to return the difference
	 * 
	 * @return the difference of this map and the <code>keys</code> set
	 * 
	 * @throws InstantiationException if the <code>resultClass</code> could not be instantiated
	 * 
	 * @throws IllegalAccessException if the <code>resultClass</code> could not be instantiated
	 */
	public final Map<K, V> minus(Set<?> keys, Class<? extends Map<K, V>> resultClass)
		throws
			InstantiationException, IllegalAccessException
	{
		if(!Map.class.isAssignableFrom(resultClass))
			throw new IllegalArgumentException();

		Map<K, V> minus = resultClass.newInstance();

		// Filtering costs one pass over this map. Copying and then removing costs a full putAll
		// plus one lookup per key. With 10 entries, 4 keys filter (10 < 12) and 3 keys copy and
		// remove (10 >= 9).
		if(size() < 3 * keys.size())
		{
			Iterator<java.util.Map.Entry<K, V>> i = entrySet().iterator();

			while(i.hasNext())
			{
				java.util.Map.Entry<K, V> me = i.next();

				K k = me.getKey();

				if(!keys.contains(k))
					minus.put(k, me.getValue());
			}

			return minus;
		}

		minus.putAll(this);

		Iterator<?> i = keys.iterator();

		while(i.hasNext())
		{
			Object k = i.next();

			if(containsKey(k))
				minus.remove(k);
		}

		return minus;
	}

	/**
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	@Override
	public final V put(K key, V value)
	{
		return getMap().put(key, value);
	}

	/**
	 * @see java.util.Map#putAll(java.util.Map)
	 */
	@Override
	public final void putAll(Map<? extends K, ? extends V> t)
	{
		getMap().putAll(t);
	}

	/**
	 * @see java.util.Map#remove(java.lang.Object)
	 */
	@Override
	public final V remove(Object key)
	{
		return getMap().remove(key);
	}

	/**
	 * @see java.util.Map#size()
	 */
	@Override
	public final int size()
	{
		return getMap().size();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return getMap().toString();
	}

	/**
	 * Returns the union of this map and some <code>otherMap</code>.  If an element with the same key contains two different
	 * values, an {@link EqualKeyUnequalValuesException}  is thrown.
	 * 
	 * @param otherMap The other map with which to calculate the union
	 * 
	 * @return An {@link IntersectableMap} with the union of this map and the <code>otherMap</code>
	 *
	 * @throws EqualKeyUnequalValuesException If such elements are present in both maps
	 */
	public final IntersectableMap<K, V> union(Map<K, V> otherMap)
		throws
			EqualKeyUnequalValuesException
	{
		// Starts from a copy, so a thrown exception leaves this map unchanged and discards the
		// partial result.
		IntersectableMap<K, V> union = getClone();

		Iterator<java.util.Map.Entry<K, V>> i = otherMap.entrySet().iterator();

		while(i.hasNext())
		{
			java.util.Map.Entry<K, V> me = i.next();

			K key = me.getKey();
			V value = me.getValue();

			if(union.containsKey(key))
			{
				V valueUnion = union.get(key);
				// A key mapped to null here takes the other map's value. A null from the other map
				// against a non-null value counts as a conflict.
				if(valueUnion == null)
					union.put(key, value);
				else if(!valueUnion.equals(value))
					throw new EqualKeyUnequalValuesException(key, value, valueUnion);
			}
			else
				union.put(key, value);
		}

		return union;
	}

	/**
	 * Returns the union of this map and some <code>otherMap</code>.  If an element with the same key contains two different
	 * values, an {@link EqualKeyUnequalValuesException}  is thrown.
	 * 
	 * @param otherMap The other map with which to calculate the union
	 * 
	 * @param resultClass The class that is to be used to return the union
	 * 
	 * @return the union of this map and the <code>otherMap</code>
	 * 
	 * @throws EqualKeyUnequalValuesException If such elements are present in both maps
	 *
	 * @throws InstantiationException if the <code>resultClass</code> could not be instantiated
	 * 
	 * @throws IllegalAccessException if the <code>resultClass</code> could not be instantiated
	 */
	public final Map<K, V> union(Map<K, V> otherMap, Class<Map<K, V>> resultClass)
		throws
			EqualKeyUnequalValuesException, InstantiationException, IllegalAccessException
	{
		if(!Map.class.isAssignableFrom(resultClass))
			throw new IllegalArgumentException();

		Map<K, V> union = resultClass.newInstance();

		Map<K, V> bulkMap, iterateMap;

		// The larger map is copied in bulk and only the smaller one is walked; with equal sizes,
		// otherMap is the one copied. The exception's value therefore comes from whichever map is
		// walked.
		if(size() > otherMap.size())
		{
			bulkMap = this;
			iterateMap = otherMap;
		}
		else
		{
			bulkMap = otherMap;
			iterateMap = this;
		}

		union.putAll(bulkMap);

		Iterator<java.util.Map.Entry<K, V>> i_iterateMap = iterateMap.entrySet().iterator();

		while(i_iterateMap.hasNext())
		{
			java.util.Map.Entry<K, V> me = i_iterateMap.next();

			K key = me.getKey();
			V value = me.getValue();

			if(union.containsKey(key))
			{
				V valueUnion = union.get(key);
				// A null on either side never conflicts. A null in the result is replaced, and a
				// null from the walked map is ignored.
				if(valueUnion == null)
					union.put(key, value);
				else if(value != null && !valueUnion.equals(value))
					throw new EqualKeyUnequalValuesException(key, value, valueUnion);
			}
			else
				union.put(key, value);
		}

		return union;
	}

	/**
	 * @see java.util.Map#values()
	 */
	@Override
	public final Collection<V> values()
	{
		return getMap().values();
	}
}
