/*
 * Static helpers that replace null or unparsable input with a default: zero, false or an empty
 * string for boxed types and strings, a value the caller gives, a fresh instance, an empty list or
 * array, or a fallback enum constant.
 */
package de.elvivio.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Defaulter {
	
	public static String get(String value) {
		return get(value, "");
	}

	public static boolean get(Boolean value) {
		return get(value, false);
	}

	public static int get(Integer value) {
		return get(value, 0);
	}

	public static long get(Long value) {
		return get(value, 0L);
	}

	public static float get(Float value) {
		return get(value, 0f);
	}

	public static double get(Double value) {
		return get(value, 0d);
	}

    /**
     * Each null call builds the default through the class's no-argument constructor. An abstract
     * class, an interface or a missing or inaccessible constructor becomes an
     * IllegalArgumentException.
     */
    public static <T> T get(T value, Class<T> defaultValueClass) {
        if (value != null) {
            return value;
        } else {
            try {
				return defaultValueClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
	            throw new IllegalArgumentException("Pass a class that can be instantiated");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
	            throw new IllegalArgumentException("Pass a class that is accessible");
			}
        }
    }

	public static <T> List<T> get(T[] value) {
		if (value != null) {
			// Arrays.asList returns a fixed-size view, so writes to the list reach the caller's
			// array. The null case gets an immutable empty list.
			return Arrays.asList(value);
		} else {
			return Collections.emptyList();
		}
	}
	
	public static <T> T[] get(List<T> list, T[] defaultArray) {
		if(list != null) {
			// Arrays.copyOf with defaultArray's runtime class makes an array of exactly
			// list.size() elements, which toArray then fills in place. For example, a String[0]
			// default with three items gives a new String[3]. defaultArray must be non-null even
			// when the list is not null.
			return list.toArray((T[])Arrays.copyOf(defaultArray, list.size(), defaultArray.getClass()));
		}
		return defaultArray;
	}	

	public static <T extends Enum<T>> T valueOf(Class<T> enumClass, String value, T produceValueIfIllegal) {
		if (value == null) {
			return produceValueIfIllegal;
		}
		try {
			// Matches the constant name exactly, case included, and an unknown name falls back to
			// the default instead of throwing.
			return Enum.valueOf(enumClass, value);
		} catch (IllegalArgumentException e) {
			//ignore
		}
		return produceValueIfIllegal;
	}
	
	public static <T extends Enum<T>> T valueOfUpperCase(Class<T> enumClass, String value, T produceValueIfIllegal) {
		if (value != null) {
			try {
			// toUpperCase uses the root locale, so letters such as i map the same on every device.
			return Enum.valueOf(enumClass, value.toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException e) {
				//ignore
			} catch (NullPointerException e) {
				//ignore
			}
		}
		return produceValueIfIllegal;
	}

    public static <T> T get(T value, T defaultValue) {
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

}
