/*
 * Reads every type, name and id triple from public.xml into a map, then walks each directory under
 * src/main/res. Each file name outside values, and each name declared or created inside the XML,
 * must appear in that map. Each map entry is then checked two ways: the R field of the same type
 * and name must hold the same id, and the runtime Resources must resolve that id back to the same
 * type and name.
 */
package com.renronor.easyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Every resource shipped in src/main/res is named in public.xml, and resolves by the id
 * R.java gives it to that type and name.
 */
public class ResourceIdsTest extends AppTestBase {

	private static final File RES = new File("src/main/res");

	@Test
	public void shippedResourcesResolveByTheirRJavaIds() throws Exception {
		Map<String, Integer> pub = new LinkedHashMap<String, Integer>();
		// Groups are the type, the name and the hex digits after "0x".
		Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"")
				.matcher(read(new File(RES, "values/public.xml")));
		while (m.find()) {
			// parseUnsignedInt also accepts eight-digit hex values above 0x7fffffff, which
			// parseInt would reject.
			pub.put(m.group(1) + "/" + m.group(2), Integer.parseUnsignedInt(m.group(3), 16));
		}
		// Requiring more than 400 entries stops the test from passing with an empty map if the
		// pattern ever matched nothing.
		assertTrue(pub.size() > 400);

		for (File dir : RES.listFiles()) {
			// The qualifier is dropped, so "drawable-hdpi" and "drawable" both give the type
			// "drawable".
			String type = dir.getName().replaceAll("-.*", "");
			for (File f : dir.listFiles()) {
				String text = read(f);
				if (type.equals("values")) {
					if (f.getName().equals("public.xml")) {
						continue;
					}
					named(pub, text, "<(string|color|dimen|style) name=\"(\\w+)\"");
					named(pub, text, "<item type=\"(id)\" name=\"(\\w+)\"");
				} else {
					// Everything from the first dot is dropped, so "main.xml" gives "main" and
					// "icon.9.png" gives "icon".
					String name = f.getName().replaceAll("\\..*", "");
					assertTrue(type + "/" + name, pub.containsKey(type + "/" + name));
					// Ids created inline with "@+id/" in layout or other XML files must also be
					// listed.
					named(pub, text, "@\\+(id)/(\\w+)");
				}
			}
		}

		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Map.Entry<String, Integer> e : pub.entrySet()) {
			String[] tn = e.getKey().split("/");
			// Reflection on the inner R class named after the type, R$layout for example, reads
			// the static field's id.
			int id = Class.forName(R.class.getName() + "$" + tn[0]).getField(tn[1]).getInt(null);
			assertEquals(e.getKey(), id, (int) e.getValue());
			assertEquals(tn[1], res.getResourceEntryName(id));
			assertEquals(tn[0], res.getResourceTypeName(id));
		}
	}

	/** Every (type, name) the pattern finds in text is in public.xml. */
	private static void named(Map<String, Integer> pub, String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			assertTrue(m.group(1) + "/" + m.group(2), pub.containsKey(m.group(1) + "/" + m.group(2)));
		}
	}

	private static String read(File f) throws Exception {
		// Files that are not XML read as empty, so the patterns find nothing in them and only
		// their file name is checked.
		return f.getName().endsWith(".xml") ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}
}
