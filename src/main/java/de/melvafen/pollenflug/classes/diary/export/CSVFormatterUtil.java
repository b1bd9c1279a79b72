/*
 * Turns a free-text value into one CSV cell by doubling every double quote and wrapping the result
 * in double quotes; null gives an empty string. It is a lazily created singleton that keeps no
 * state.
 */
package de.melvafen.pollenflug.classes.diary.export;

import android.text.TextUtils;

import java.util.ArrayList;

class CSVFormatterUtil
{
	private static CSVFormatterUtil instance;

	public static CSVFormatterUtil getInstance()
	{
		if (instance == null)
		{
			instance = new CSVFormatterUtil();
		}
		return instance;
	}

	private CSVFormatterUtil()
	{
	}

	public String sanitizeInput(String input)
	{
		if (input != null)
		{
			return encloseInQuotes(escapeDoubleQuotes(input));
		}
		return "";
	}

	/**
	 * Each quote is written twice, so a"b becomes a""b.
	 */
	private String escapeDoubleQuotes(String value)
	{
		final char[] chars = value.toCharArray();

		final ArrayList<Character> arrayList = new ArrayList<>();
		for (char c : chars)
		{
			arrayList.add(c);
			if (c == '"')
			{
				arrayList.add('"');
			}
		}
		return getStringRepresentation(arrayList);
	}

	private String getStringRepresentation(ArrayList<Character> list)
	{
		final StringBuilder sb = new StringBuilder(list.size());
		for (Character ch : list)
		{
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * An empty string stays empty rather than becoming a pair of quotes. For example, he said "hi"
	 * ends up as "he said ""hi""".
	 */
	private String encloseInQuotes(String value)
	{
		if (!TextUtils.isEmpty(value))
		{
			value = addChar(value, '"', value.length());
			value = addChar(value, '"', 0);
		}
		return value;
	}

	private String addChar(String value, char ch, int position)
	{
		return value.substring(0, position) + ch + value.substring(position);
	}
}
