package app.collect;

import java.util.ArrayList;
import java.util.List;

public class BufferCursor
{
	/**
	 * Starts null, so indexing it before a buffer is assigned throws NullPointerException.
	 */
	int[]	buffer		= null;
	int		capacity;
	int		limit;
	int		size;
	
	int		lastIndex;
	
	int		index		= 0;
	int		offset		= 0;

	int		total;
	
	List<Item> items	= new ArrayList<Item>();
	Item	current;
	int		flags;

	/**
	 * Starts at -1, which is never a valid array index.
	 */
	int		marker		= -1;
	boolean dirty;
	
/**
 * @return the total
 */
public int getTotal()
{
	return total;
}

/**
 * @return the size
 */
public int getSize()
{
	return size;
}

/**
 * @return the offset
 */
public int getOffset()
{
	return offset;
}

/**
 * @return the index
 */
public int getIndex()
{
	return index;
}
}
