package com.vellevex.common.dxi.util;

import com.documentum.web.common.LocaleService;
import com.documentum.web.common.ResourceFileUtil;
import com.documentum.web.common.WrapperRuntimeException;
import com.documentum.web.util.SafeHTMLString;
import com.vellevex.common.dxi.tree.TreeNode;

import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

public class Util {

	public static String encode(String str) {
		return SafeHTMLString.escapeAttribute(str);
	}

	/**
	 * Return a version of strText that quotes quote characters
	 * in order to be all one string.
	 */
	public static String makeSafeQuoteString(String strText) {
		String strString = strText;
		if (strText != null && strText.length() != 0) {
			StringBuffer strSafe = new StringBuffer(strText.length() + 8);
			for (int i = 0, len = strText.length(); i < len; i++) {
				char c = strText.charAt(i);
				switch (c) {
					case '\'':
						strSafe.append("\\'");
						break;

					case '"':
						strSafe.append("\\\"");
						break;

					default:
						strSafe.append(c);
						break;
				}
			}
			strString = strSafe.toString();
		}
		return strString;
	}


	/**
	 * Converts form class to form id by stripping package names and
	 * making the first character a lower case.
	 * param strFormClass the class name
	 * return the id
	 */
	public static String formClassToFormId(String strFormClass) {
		String str = strFormClass;
		int nIdx = str.lastIndexOf('.');
		if (nIdx != -1) {
			str = str.substring(nIdx + 1);
		}
		if(str.length() > 1) {
			str = str.substring(0, 1).toLowerCase() + str.substring(1);
		}
		else {
			str = str.toLowerCase();
		}
		return str;
	}

	/**
	 * concatenate two String arrays
	 */
	public static String[] concatarray(String a[], String b[])
	{
		String retval[] = new String[a.length + b.length];
		System.arraycopy(a, 0, retval, 0, a.length);
		System.arraycopy(b, 0, retval, a.length, b.length);
		return retval;
	}
	

	/**
	 * An object for holding a key which has a Comparable
	 * interface to sort it by. Contains also a row Object which is
	 * any Object we are sorting for.
	 *
	 */
	private static class KeyContainer implements Comparable
	{
		public Comparable key;
		public Object row;

		/**
		 * Compare this object to another. For this to work the
		 * argument obj has to have a key with Comparable
		 * interface.
		 */
		public int compareTo(Object obj)
		{
			KeyContainer containerObj = (KeyContainer) obj;

			int retval;

			if (key != null)
			{
				if (containerObj.key != null)
					retval = key.compareTo(containerObj.key);
				else
					retval = 1;
			}
			else
			{
				if (containerObj.key != null)
					retval = -1;
				else
					retval = 0;
			}

			return retval;
		}

		/**
		 * The KeyContainer constructor taking a Comparable
		 * and an Object as arguments.
		 */
		public KeyContainer(Comparable key, Object row)
		{
			this.key = key;
			this.row = row;
		}
	}

	/**
	 * Sort a List with *Data. *Data is a List of Object[] objects
	 * sortColumnIndex is the (1-based) column number in *Data which we
	 * subject to the sorting <br>
	 *
	 * @param listData
	 * @param sortColumnIndex
	 * @param iSortDirection
	 */
	public static void sortTable(List listData, int sortColumnIndex, int iSortDirection, int iSortMode)
	{
		int size = listData.size();
		if (size > 0)
		{
			KeyContainer [] collArr = new KeyContainer[size];
			sortColumnIndex -= 1;

			Object firstrow[] = (Object[]) listData.get(0);
			Object obj = firstrow[sortColumnIndex];
			if (obj instanceof String)
			{
				Collator c = getSortCollator(iSortMode);

				int i=0;
				for (Iterator iter = listData.iterator(); iter.hasNext(); i++)
				{
					Object objData[] = (Object[]) iter.next();
					String objKey = (String)objData[sortColumnIndex];
					collArr[i] = new KeyContainer(c.getCollationKey(objKey),objData);
				}
			}
			else
			{
				int i=0;
				for (Iterator iter = listData.iterator(); iter.hasNext(); i++)
				{
					Object objData[] = (Object[]) iter.next();
					Object objKey = objData[sortColumnIndex];
					collArr[i] = new KeyContainer((Comparable)objKey,objData);
				}
			}

			sortContainers(listData, collArr, iSortDirection);
		}
	}

	/**
	 * Sorts a List where each row objects are stored. column holds
	 * the sort keys, with the same number of rows as listData.
	 *
	 * @param listData
	 * @param column
	 * @param iSortDirection
	 */
	public static void sortTable(List listData, Comparable column[], int iSortDirection, int iSortMode)
	{
		int i = 0;
		int size = listData.size();
		if (size != column.length)
		{
			throw new WrapperRuntimeException("Column and list size are not equal.");
		}
		else if (size > 0)
		{
			Object obj = column[0];
			KeyContainer [] collArr = new KeyContainer[size];
			if (obj instanceof String)
			{
				Collator c = getSortCollator(iSortMode);
				for (Iterator iter = listData.iterator(); iter.hasNext(); i++)
				{
					collArr[i] = new KeyContainer(c.getCollationKey(column[i].toString()),iter.next());
				}
			}
			else
			{
				for (Iterator iter = listData.iterator(); iter.hasNext(); i++)
				{
					collArr[i] = new KeyContainer(column[i],iter.next());
				}
			}

			sortContainers(listData, collArr, iSortDirection);
		}
	}

	/**
	 * Sorts the children of treeNode by their labels.
	 */
	public static final void sortTreeNodeChildren(TreeNode treeNode, int iSortDirection, int iSortMode)
	{
		int count = treeNode.getChildrenCount();
		if (count > 1)
		{
			ArrayList children = new ArrayList(count);
			for (Iterator iterChildren = treeNode.getChildren(); iterChildren.hasNext();)
			{
				children.add(iterChildren.next());
			}

			String names[] = new String[count];
			for (int i = 0; i < count; i++)
			{
				TreeNode child = (TreeNode) children.get(i);
				names[i] = child.getLabel();
			}

			sortTable(children, names, iSortDirection, iSortMode);

			treeNode.clearChildren();
			for (int i = 0; i < count; i++)
			{
				TreeNode child = (TreeNode) children.get(i);
				treeNode.addChild(child);
			}
		}
	}

	/**
	 * Help function for sorting. Takes a sorted collArr as input,
	 * and clears and writes the listData in the correct order.
	 */
	private static void sortContainers(List listData, KeyContainer collArr[], int iSortDirection)
	{
		Arrays.sort(collArr);

		listData.clear();

		int i;
		if (iSortDirection == 0)
		{
			for(i=0; i<collArr.length; i++)
				listData.add(collArr[i].row);
		}
		else
		{
			int lastIndex = collArr.length-1;
			for(i=0; i<collArr.length; i++)
				listData.add(collArr[lastIndex-i].row);
		}
	}

	/**
	 * Returns a Collator with sort mode taken care of.
	 * Sort mode 1 (dictionary) gets strength 1,
	 * all other modes have strength 3.
	 */
	private static Collator getSortCollator(int iSortMode)
	{
		Collator c = Collator.getInstance(LocaleService.getLocale());

		if (iSortMode == 1)
			c.setStrength(Collator.SECONDARY); // dictionary mode (ignores case differences)
		else
			c.setStrength(Collator.IDENTICAL);// text mode

		return c;
	}

	/**
	 * Appends values[startPos] up to values[endPos - 1] to strBuf,
	 * separated by commas without spaces, and returns strBuf.
	 *
	 * @param values    the values to append
	 * @param startPos  index of the first value
	 * @param endPos    index after the last value
	 * @param strBuf    buffer to append to
	 * @return strBuf
	 */
	public static StringBuffer buildAttrList(String values[], int startPos, int endPos, StringBuffer strBuf)
	{
		if (values.length > startPos)
		{
			strBuf.append(values[startPos]);
			int i=startPos+1;
			for (; i<endPos; i++)
			{
				strBuf.append(',').append(values[i]);
			}

		}
		else
		{
			throw new IndexOutOfBoundsException();
		}

		return strBuf;
	}


	private final static String PROPERTY_FILE = "version.properties";
	private final static String VERSION_STRING = "version";

	/**
	 * Gets the version string of the runtime library.
	 * Version string is read from a property file.
	 */
	public static String getRuntimeVersion()
	{
		InputStream propStream = null;
		String strVersion = null;
		try
		{
			propStream = ResourceFileUtil.getResourceAsStream(PROPERTY_FILE, false);
			if (propStream == null)
				throw new WrapperRuntimeException("Can't find property file " + PROPERTY_FILE);

			PropertyResourceBundle prop = new PropertyResourceBundle(propStream);
			try
			{
				strVersion = prop.getString(VERSION_STRING);
			}
			catch(MissingResourceException e)
			{
				throw new WrapperRuntimeException("Can't find the version string ('" + VERSION_STRING + "')" +
						" inside property file " + PROPERTY_FILE);
			}
		}
		catch(Exception e)
		{
			throw new WrapperRuntimeException(e);
		}
		finally
		{
			try  { if (propStream != null) propStream.close(); }
			catch(Exception e)  {}
		}

		return strVersion;
	}

	public static String getRelationObjectId(String objectDrl) {
		int idx = objectDrl.indexOf("://");
		if(idx > 0) {
			int startIdx = objectDrl.indexOf('/', idx+3);
			int endIdx = objectDrl.indexOf('?');
			if(startIdx > 0 && endIdx > 0 && endIdx > startIdx)
			{
				return objectDrl.substring(startIdx + 1, endIdx);
			}
		}
		return null;
	}
}
