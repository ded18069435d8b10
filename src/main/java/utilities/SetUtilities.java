/*
 * Membership test that checks a set by calling equals on each element instead of using the set's
 * own lookup.
 */
package utilities;

import java.util.Set;

public class SetUtilities {
		public static <T> boolean containsWRTEquals(Set<T> set, T c) {
			return set.stream().anyMatch(x -> x.equals(c));

		}
}
