package com.norvato.blocker.old;

import com.norvato.blocker.core.CMDBlocker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes text files line by line, in UTF-8, because the files hold section signs and
 * umlauts.
 */
public final class FileManager {

	private final CMDBlocker blocker;

	public FileManager(CMDBlocker blocker) {
		this.blocker = blocker;
	}

	/**
	 * @param path the file
	 * @return the lines of the file
	 * @throws IOException if the file cannot be read
	 */
	public List<String> getLinesOfTextFile(String path) throws IOException {
		return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Reads the stream to its end and closes it.
	 * @param is the stream
	 * @return the lines of the stream
	 * @throws IOException if the stream cannot be read
	 */
	public List<String> getLinesOfTextFile(InputStream is) throws IOException {
		List<String> lines = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lines.add(line);
			}
		}
		return lines;
	}

	/**
	 * Creates the file or overwrites it.
	 * @param lines the lines to write
	 * @param path the file
	 * @return true on success
	 */
	public boolean writeLinesToTextFile(List<String> lines, String path) {
		try {
			Files.write(new File(path).toPath(), lines, StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			blocker.getServer().getConsoleSender().sendMessage("§cCBlocker could not write " + path + ": " + e.getMessage());
			return false;
		}
	}
}
