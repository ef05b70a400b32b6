// Stand-in for the host program's filter of macro files by project type (the host API is not served by any registry).
package com.kapelan.labimage.core.diagram.external.core;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts the macro files (*.macro) whose root element names the given project type as its module.
 */
public class LIProjectMacroFileNameFilter implements FilenameFilter {

	private static final String MACRO_EXTENSION = ".macro";
	private static final Pattern COMMENT = Pattern.compile("(?s)<!--.*?-->");
	private static final Pattern ROOT_ELEMENT = Pattern.compile("<(?![?!/])[^>]*>");
	private static final Pattern MODULE = Pattern.compile("\\smodule\\s*=\\s*([\"'])(.*?)\\1");

	private final LIProjectType type;

	/** @param type the project type the macros must belong to, null for all macros */
	public LIProjectMacroFileNameFilter(LIProjectType type) {
		this.type = type;
	}

	public static String getProjectMacroFileExtension(LIProjectType type) {
		return MACRO_EXTENSION;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (!name.toLowerCase().endsWith(MACRO_EXTENSION)) {
			return false;
		}
		File file = new File(dir, name);
		if (!file.isFile()) {
			return false;
		}
		if (type == null) {
			return true;
		}
		try {
			String text = COMMENT.matcher(Files.readString(file.toPath(), StandardCharsets.UTF_8)).replaceAll("");
			Matcher root = ROOT_ELEMENT.matcher(text);
			if (!root.find()) {
				return false;
			}
			Matcher module = MODULE.matcher(root.group());
			return module.find() && module.group(2).equals(type.getType());
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}
}
