package com.obvivia.metadata;

/**
 * The PermittedAlphabet class.
 */
public class PermittedAlphabet {

	protected String mAlphabet;

	/**
     * Create a PermittedAlphabet object from a String 
	 * @param a the String
	 */
	public PermittedAlphabet(String a) {
		mAlphabet = a;
	}

	/**
	 * Checks if the character is one of the permitted characters.
	 * @param c the character to be validated
	 * @return true if the character is a member of the list of permitted characters represented by the String.
	 */
	public boolean isCharacterValid(int c) {
		// A null alphabet means no restriction, so every character is accepted.
		return mAlphabet == null || indexOf(c) != -1;
	}

	/**
	 * Binary search that requires mAlphabet sorted ascending. An empty alphabet, or a character
	 * outside the first..last span, gives -1 before the loop runs.
	 */
	int indexOf(int c) {
		int lower = 0;
		int upper = mAlphabet.length() - 1;

		if (lower > upper) {
			return -1;
		}

		char lowerLimit = mAlphabet.charAt(lower);
		char upperLimit = mAlphabet.charAt(upper);
		if (c < lowerLimit || c > upperLimit) {
			return -1;
		}
		if (c == lowerLimit) {
			return lower;
		}
		if (c == upperLimit) {
			return upper;
		}
		// Both ends are known not to match, so the loop narrows them until they are adjacent.
		// Example: "aceg" and 'e' gives lower 0, upper 3, then middle 1 ('c'), so lower becomes 1;
		// then middle 2 ('e') is returned.
		while (upper - lower > 1) {
			int middle = (upper + lower) / 2;
			char val = mAlphabet.charAt(middle);

			if (c == val) {
				return middle; // found
			}
			else if (c < val) {
				upper = middle;
			}
			else {
				lower = middle;
			}
		}
		return -1;
	}

	int charAt(int index) {
		return mAlphabet.charAt(index);
	}
}
