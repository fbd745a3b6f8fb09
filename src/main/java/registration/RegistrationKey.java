package registration;

import java.math.BigInteger;

/**
 * Registration key fields, with their packing into a number and the
 * string and byte forms of keys.
 */
class RegistrationKey {
	/**
	 * Series of the licence (1 to 49).
	 */
	public final int series;
	/**
	 * Revision level of the licence (1 to 9).
	 */
	public final int revision;
	/**
	 * Serial number. A key matches a licence when the serial is within 2 of
	 * one of the licence's seeds.
	 */
	public final int serial;
	/**
	 * Hash of the concatenated licensee name and company.
	 */
	public final int nameHash;
	/**
	 * Expiry day, counted in days since 1970-01-01.
	 * <p>
	 * The values 26, 31, 35, 37, 39 and 40 are special codes; 31 marks a full
	 * licence.
	 */
	public final int expiry;
	/**
	 * Batch number.
	 */
	public final int batch;

	/**
	 * Key type code.
	 */
	public final int typeCode;
	/**
	 * Flags field; it must match the licence's nonce.
	 */
	public final int flags;
	/**
	 * Start day. When non-zero it changes the day range checked by
	 * {@link #isCurrent()}.
	 */
	public final int startDay;
	/**
	 * Mode field.
	 */
	public final int mode;
	/**
	 * The key prefix, from {@code 'a'} to {@code 'f'}.
	 */
	public final char prefix;

	/**
	 * Make a new key from a particular set of (valid) fields.
	 *
	 * @param series the series number
	 * @param revision the revision level
	 * @param serial the serial number
	 * @param nameHash the name hash
	 * @param expiry the expiry day
	 * @param batch the batch number
	 * @param typeCode the key type code
	 * @param flags the flags
	 * @param startDay the start day
	 * @param mode the mode
	 * @param prefix the key prefix ({@code 'a'} to {@code 'f'})
	 */
	RegistrationKey(int series, int revision, int serial, int nameHash, int expiry,
			int batch, int typeCode, int flags, int startDay, int mode, char prefix) {
		assert 0 < series && series < 50 : series;
		assert 0 < revision && revision < 10 : revision;
		this.series = series;
		this.revision = revision;
		this.serial = serial;
		this.nameHash = nameHash;
		this.expiry = expiry;
		this.batch = batch;
		this.typeCode = typeCode;
		this.flags = flags;
		this.startDay = startDay;
		this.mode = mode;
		this.prefix = prefix;
	}

	/**
	 * Decode the numeric value of a prefixed key. Which fields are present
	 * depends on the prefix.
	 *
	 * @return the key decoded, or {@code null} if it is not valid.
	 */
	private static RegistrationKey decodeWithPrefix(BigInteger x, char prefix) {
		final int flags;
		if (prefix >= 'b') {
			flags = x.mod(LicenceKeyMath.hundred2).intValue();
			x = x.divide(LicenceKeyMath.hundred2);
		} else {
			//Not present
			flags = 0;
		}
		int xx = x.mod(LicenceKeyMath.twentyThousand).intValue(); x = x.divide(LicenceKeyMath.twentyThousand);
		if ((prefix >= 'f') && (xx > 100)) {
			//Prefixes 'f' and above store the expiry offset by 19000
			xx += 19000;
		}
		int ss = x.mod(LicenceKeyMath.gridLimit).intValue(); x = x.divide(LicenceKeyMath.gridLimit);
		int seed = x.mod(LicenceKeyMath.sixtySeven).intValue(); x = x.divide(LicenceKeyMath.sixtySeven);
		int series = x.mod(LicenceKeyMath.fiftyOffset).intValue(); x = x.divide(LicenceKeyMath.fiftyOffset);
		int x1 = x.mod(BigInteger.TEN).intValue(); x = x.divide(BigInteger.TEN);
		int revision = x.mod(LicenceKeyMath.tenOffset).intValue(); x = x.divide(LicenceKeyMath.tenOffset);
		int typeCode = x.mod(LicenceKeyMath.two2).intValue(); x = x.divide(LicenceKeyMath.two2);
		int batch = x.mod(LicenceKeyMath.hundredThousand).intValue(); x = x.divide(LicenceKeyMath.hundredThousand);
		if (prefix >= 'e') {
			//Prefixes 'e' and above offset the batch by 100000
			batch += 100000;
		}
		int startDay;
		if (prefix >= 'c') {
			startDay = x.mod(LicenceKeyMath.fifty).intValue(); x = x.divide(LicenceKeyMath.fifty);
		} else {
			//Not present
			startDay = 0;
		}
		int mode;
		if (prefix >= 'd') {
			mode = x.mod(LicenceKeyMath.hundred3).intValue(); x = x.divide(LicenceKeyMath.hundred3);
		} else {
			//Not present
			mode = 0;
		}
		boolean valid = x1 == 3 && x.intValue() == 0;
		if (valid) {
			return new RegistrationKey(series, revision, seed, ss, xx, batch, typeCode,
					flags, startDay, mode, prefix);
		}
		return null;
	}

	/**
	 * Decode the numeric value of a legacy (unprefixed) key.
	 *
	 * @return the key decoded, or {@code null} if it is not valid.
	 */
	private static RegistrationKey decodeLegacy(BigInteger x) {
		//Retrieve the fields
		int xx = x.mod(LicenceKeyMath.twentyThousand).intValue(); x = x.divide(LicenceKeyMath.twentyThousand);
		int ss = x.mod(LicenceKeyMath.gridLimit).intValue(); x = x.divide(LicenceKeyMath.gridLimit);
		int seed = x.mod(LicenceKeyMath.sixtySeven).intValue(); x = x.divide(LicenceKeyMath.sixtySeven);
		int series = x.mod(LicenceKeyMath.fiftyOffset).intValue(); x = x.divide(LicenceKeyMath.fiftyOffset);
		//Legacy keys store the revision minus one
		int revision = x.mod(LicenceKeyMath.tenOffset).intValue() + 1; x = x.divide(LicenceKeyMath.tenOffset);
		int typeCode = x.mod(LicenceKeyMath.two2).intValue(); x = x.divide(LicenceKeyMath.two2);
		int batch = x.mod(LicenceKeyMath.thousand).intValue(); x = x.divide(LicenceKeyMath.thousand);
		int x1 = x.mod(LicenceKeyMath.two).intValue(); x = x.divide(LicenceKeyMath.two); //read but not checked
		boolean valid = (x.intValue() == 0 && series > 0);
		//Return new key instance
		if (valid) {
			return new RegistrationKey(series, revision, seed, ss, xx, batch,
					typeCode, 0, 0, 0, 'a');
		}
		return null;
	}

	/**
	 * Parse a string representation of a key.
	 * <p>
	 * A key whose first character is a prefix from {@code 'a'} to {@code 'f'}
	 * followed by {@code 'a'} is decoded according to that prefix; any other
	 * key is decoded in the legacy format.
	 *
	 * @param key the key.
	 * @return the parsed key, or {@code null} if it is not valid.
	 */
	public static RegistrationKey parse(String key) {
		BigInteger x;
		if (key.length() > 3
				&& key.charAt(0) >= 'a' && key.charAt(0) <= 'f'
				&& key.charAt(1) == 'a') {
			x = LicenceKeyMath.decodeKey(key.substring(2), key.charAt(0));
			if (x != null) {
				return decodeWithPrefix(x, key.charAt(0));
			}
			return null;
		} else {
			x = LicenceKeyMath.decodeKeyPart(key);
			return decodeLegacy(x);
		}
	}

	/**
	 * Pack the fields of the key into a BigInteger.
	 *
	 * @return the packed key.
	 */
	final BigInteger encode() {
		assert 0 < series && series < 50 : series;
		assert 0 < revision && revision < 10 : revision;
		//Pack all fields; some are only decoded for later prefixes
		BigInteger x = BigInteger.ZERO;
		x = x.multiply(LicenceKeyMath.hundred3).add(BigInteger.valueOf(mode)); //mode
		x = x.multiply(LicenceKeyMath.fifty).add(BigInteger.valueOf(startDay)); //start day
		x = x.multiply(LicenceKeyMath.hundredThousand).add(BigInteger.valueOf(batch % 100000)); //batch
		x = x.multiply(LicenceKeyMath.two2).add(BigInteger.valueOf(typeCode)); //type code
		x = x.multiply(LicenceKeyMath.tenOffset).add(BigInteger.valueOf(revision)); //revision
		x = x.multiply(BigInteger.TEN).add(BigInteger.valueOf(3)); //fixed digit 3
		x = x.multiply(LicenceKeyMath.fiftyOffset).add(BigInteger.valueOf(series)); //series
		x = x.multiply(LicenceKeyMath.sixtySeven).add(BigInteger.valueOf(serial)); //serial
		x = x.multiply(LicenceKeyMath.gridLimit).add(BigInteger.valueOf(nameHash)); //name hash
		x = x.multiply(LicenceKeyMath.twentyThousand); //expiry
		int xx;
		xx = expiry;
		/* Prefixes 'f' and above store the expiry offset by 19000 */
		if ((prefix >= 'f') && (expiry > 100)) {
			xx -= 19000;
		}
		x = x.add(BigInteger.valueOf(xx));
		x = x.multiply(LicenceKeyMath.hundred2).add(BigInteger.valueOf(flags)); //flags
		return x;
	}

	/**
	 * Convert the key to its string form.
	 *
	 * @return the key.
	 */
	final String toKeyString() {
		BigInteger x = encode();
		return new StringBuilder()
				.append(prefix)
				.append('a')
				.append(LicenceKeyMath.encodeKey(x, prefix))
				.toString();
	}
	/**
	 * Convert a byte-array to a Key.
	 *
	 * @param b the bytes representation of the key.
	 * @param prefix the prefix for the key.
	 * @return the corresponding key, or {@code null} if the key is not valid.
	 */
	public static RegistrationKey fromBytes(byte[] b, char prefix) {
		BigInteger x = new BigInteger(b);
		BigInteger y;
		if ((y = LicenceKeyMath.checkKey(x)) != null) {
			//Prefix-dependent decoding, with two modular multiplications
			x = y;
			x = x.multiply(LicenceKeyMath.inverseHuge).mod(LicenceKeyMath.modulusHuge);
			x = x.multiply(LicenceKeyMath.inverseHuge).mod(LicenceKeyMath.modulusHuge);
			return decodeWithPrefix(x, prefix);
		} else {
			x = new BigInteger(b);
			//Legacy decoding, with two modular multiplications
			x = x.multiply(LicenceKeyMath.inverseSmall).mod(LicenceKeyMath.modulusSmall);
			x = x.multiply(LicenceKeyMath.inverseSmall).mod(LicenceKeyMath.modulusSmall);
			x = x.divide(LicenceKeyMath.hundredOne);
			return decodeLegacy(x);
		}
	}

	/**
	 * Check that the key matches the supplied licence item.
	 *
	 * @param licence the licence data.
	 * @param holderName the holder name to be checked against the key.
	 * @param holderCompany the holder company to be checked against the key.
	 * @return true if the key matches the given items
	 */
	final boolean matches(Licence licence, String holderName, String holderCompany) {
		if (series != licence.productMajor) {
			return false;
		}
		if (revision != licence.productMinor) {
			return false;
		}
		if (nameHash != LicenceKeyMath.crc16(holderName + holderCompany)) {
			return false;
		}
		if (flags != licence.nonce) {
			return false;
		}
		if (Math.abs(serial - licence.seed) > 2
				&& Math.abs(serial - licence.initialSeed) > 2
				&& Math.abs(serial - licence.lastSeed) > 2) {
			return false;
		}
		return true;
	}
	/**
	 * Check if this key is a full licence.
	 *
	 * @return if it is a full licence.
	 */
	final boolean isFullLicence() {
		if (expiry == 31) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Return the number of days remaining in the licence, counting the
	 * expiry day itself.
	 *
	 * @return the number of days remaining.
	 */
	final int daysRemaining() {
		int today = (int) (System.currentTimeMillis() / (24L*60L*60L*1000L));
		return expiry - today + 1;
	}
	/**
	 * Check whether the key is active: it has one of the special expiry codes,
	 * or fewer than 50 days remain and it lapsed less than 730 days ago.
	 *
	 * @return if it is active.
	 */
	final boolean isActive() {
		switch (expiry) {
			case 35:
			case 37:
			case 39:
			case 40:
				return true;
			case 26:
			case 31:
				return true;
		}
		final int days = daysRemaining();
		if (days < 50 && days > -730) {
			return true;
		}
		return false;
	}

	/**
	 * Check whether the key has one of the special expiry codes, or today
	 * falls in the short range of days near its expiry (or derived from its
	 * start day).
	 *
	 * @return if today is within that range.
	 */
	final boolean isCurrent() {
		switch (expiry) {
			case 35:
			case 37:
			case 39:
			case 40:
				return true;
			case 26:
			case 31:
				return true;
		}
		int today = (int) (System.currentTimeMillis() / (24L*60L*60L*1000L));
		int expiry = this.expiry;
		if (startDay != 0) {
			//Special handling for startDay parameter provided
			int start = (expiry - (startDay - 1));
			if (today >= start && today <= start + 1) {
				return true;
			}
			return false;
		}
		//From five days before expiry up to two days before it
		expiry -= 3;
		if (today >= expiry - 2 && today <= expiry + 1) {
			return true;
		}
		return false;
	}

	/**
	 * Compare the main fields of two keys.
	 *
	 * @param o the other RegistrationKey.
	 * @return true if series, revision, serial, name hash, expiry and batch match.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RegistrationKey)) {
			return false;
		}
		RegistrationKey other = (RegistrationKey) o;
		if (series != other.series) return false;
		if (revision != other.revision) return false;
		if (serial != other.serial) return false;
		if (nameHash != other.nameHash) return false;
		if (expiry != other.expiry) return false;
		if (batch != other.batch) return false;
		return true;
	}
}
