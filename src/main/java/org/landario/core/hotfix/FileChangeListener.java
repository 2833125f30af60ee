/*
 * Holds one watched file, its last seen modification key and callback.
 */
package org.landario.core.hotfix;

import java.io.File;

import org.landario.core.support.function.JowFunction1;

class FileChangeListener {
	File file;
	String changeKey;
	JowFunction1<File> cb;
}
