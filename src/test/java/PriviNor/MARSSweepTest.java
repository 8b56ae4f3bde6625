/*
 * Runs the MARS program end to end in a child JVM inside a temporary folder, then checks the shape
 * of the two CSV files it leaves there. One is a summary file whose rows all have the same column
 * count. The other is a per-agent file with one header line followed by a block of rows for each
 * run.
 */
package PriviNor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MARSSweepTest {

	@Test
	void sweepWritesOneRowPerRunAndOneRowPerAgentPerRun(@TempDir Path dir) throws Exception {
		// main ends in System.exit and writes into its working folder, so it runs in a child JVM.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "PriviNor.MARS")
				.directory(dir.toFile()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectErrorStream(true).start();
		// If the child is still running after ten minutes, exitValue throws
		// IllegalThreadStateException, which fails the test.
		p.waitFor(10, TimeUnit.MINUTES);
		assertEquals(0, p.exitValue());

		List<String> runs = Files.readAllLines(dir.resolve("MARS-SS.csv"));
		assertEquals(27, runs.size());
		for (String row : runs) {
			assertEquals(503, row.split(",", -1).length);
		}
		List<String> agents = Files.readAllLines(dir.resolve("AgentProfile.csv"));
		// One header line, then 1089 rows for each of 26 runs.
		assertEquals(1 + 26 * 1089, agents.size());
		assertEquals("0.4,3.0", agents.get(1).substring(0, 7));
	}
}
