package net.quaronia.jamp.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the launcher in its own headless JVM, in a temporary folder, with the stand-in player. */
public class StartTest {
	@ClassRule
	public static TemporaryFolder players = new TemporaryFolder();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void buildPlayers() throws Exception {
		for (String version : new String[] { "1", "2" }) {
			// Runs from the working directory so the relative script path resolves, and each jar
			// lands as 1.jar or 2.jar, where put copies from.
			run(new File("."), "sh", "stubs/jamp-jar", version, players.getRoot() + "/" + version + ".jar");
		}
	}

	private static String run(File dir, String... command) throws Exception {
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		// Output is read to its end before waitFor, and stderr is merged into it, so error text is
		// captured too; a clean run ends with "status 0".
		String output = new String(process.getInputStream().readAllBytes());
		return output + "status " + process.waitFor();
	}

	private static String start(File dir) throws Exception {
		// The relative "jamp.jar" entry resolves against the child's working directory, so the
		// copied player jar goes on the classpath.
		String classPath = new File("target/classes").getAbsolutePath() + File.pathSeparator + "jamp.jar";
		return run(dir, System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp",
				classPath, Start.class.getName());
	}

	private static void put(File dir, String version, String name) throws Exception {
		Files.copy(new File(players.getRoot(), version + ".jar").toPath(), new File(dir, name).toPath());
	}

	private static void assertReported(File dir, String missingLine, String... left) throws Exception {
		String output = start(dir);
		// A failure must show the error and exit with status 1. The missing line shows how far the
		// launcher got, and the named files must remain.
		assertTrue(output, output.contains("displayError") && output.endsWith("status 1"));
		assertFalse(output, output.contains(missingLine));
		for (String name : left) {
			assertTrue(name, new File(dir, name).exists());
		}
	}

	@Test
	public void startsThePlayer() throws Exception {
		put(folder.getRoot(), "1", "jamp.jar");
		String output = start(folder.getRoot());
		assertTrue(output, output.endsWith("Starting without Update.\nStand-in player, version 1\nstatus 0"));
	}

	@Test
	public void installsTheUpdateThenStartsIt() throws Exception {
		put(folder.getRoot(), "1", "jamp.jar");
		put(folder.getRoot(), "2", "newversion.jar");
		String output = start(folder.getRoot());
		assertTrue(output, output.endsWith("Update Process Completed.\nStand-in player, version 2\nstatus 0"));
		assertFalse(new File(folder.getRoot(), "newversion.jar").exists());
	}

	@Test
	public void reportsEachFailure() throws Exception {
		// An empty folder has no player to start.
		assertReported(folder.newFolder(), "Starting without Update.");

		File noEntryClass = folder.newFolder();
		// An empty jar has no entry class, so the player never prints.
		new JarOutputStream(Files.newOutputStream(new File(noEntryClass, "jamp.jar").toPath())).close();
		assertReported(noEntryClass, "Stand-in player", "jamp.jar");

		File undeletable = folder.newFolder();
		// A non-empty directory named jamp.jar cannot be deleted, so the old version stays and the
		// update is left in place.
		new File(undeletable, "jamp.jar/inside").mkdirs();
		put(undeletable, "2", "newversion.jar");
		assertReported(undeletable, "Old Version Removed.", "jamp.jar/inside", "newversion.jar");

		File updateOnly = folder.newFolder();
		put(updateOnly, "2", "newversion.jar");
		assertReported(updateOnly, "jamp.jar found.", "newversion.jar");
	}
}
