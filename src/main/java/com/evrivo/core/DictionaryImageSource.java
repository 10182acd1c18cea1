/*
 * Serves images stored as word entries of a dictionary as streams. The reference names the entry
 * and may add a size, markup images are rasterized, and the result is null for a missing image or
 * an unparsable number.
 */
package com.evrivo.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

final class DictionaryImageSource implements StreamSource {

	final Dictionary dictionary;

	DictionaryImageSource(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public final InputStream openStream(String ref) {
		try {
			// Example: "12_64_48" reads entry 12 and passes 64 and 48 to the rasterizer for
			// markup; "12" alone passes 0 for both.
			String args[] = ref.split("_");
			byte image[] = dictionary.getWordBytes(Integer.parseInt(args[0]), 100);
			if (AppUtils.startsWithMarkup(image))
				image = Dictionary.rasterizeSvg(image, args.length > 1 ? Integer.parseInt(args[1]) : 0,
					args.length > 2 ? Integer.parseInt(args[2]) : 0);
			if (image != null)
				return new ByteArrayInputStream(image);
		} catch (NumberFormatException numberformatexception) {
			numberformatexception.printStackTrace();
		}
		return null;
	}

	@Override
	public final String getName() {
		return "image/jpg";
	}

	DictionaryImageSource(Dictionary dictionary, byte marker)
	{
		this(dictionary);
	}
}
