/*
 * Drives the MASON Console for MARSWithUI as a user would, pressing its buttons on the Swing event
 * thread. It then checks what the window shows: a chart of 30 series with one point per step, and
 * each agent drawn as an oval in its type's colour. A second test reopens a model saved to a
 * checkpoint mid-run. It checks that the window then steps the restored model, with its agents
 * still in their cells and a chart holding only the steps played since reopening.
 */
package PriviNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sim.display.Console;
import sim.portrayal.simple.OvalPortrayal2D;

class MARSWithUITest {

	static Console openConsole(MARSWithUI gui) throws Exception {
		// A one-slot array carries the Console out of the lambda, which can only capture
		// effectively final locals. invokeAndWait returns only after the lambda has run, so the
		// slot is filled by the time it is read.
		Console[] console = new Console[1];
		onEdt(() -> {
			console[0] = new Console(gui);
			console[0].setVisible(true);
		});
		return console[0];
	}

	/** The Console's buttons are pressed on the event thread, as a user presses them. */
	static void onEdt(Runnable press) throws Exception {
		SwingUtilities.invokeAndWait(press);
	}

	/** Each agent on the lattice is drawn as an oval of its type's colour. */
	static void assertDrawnInTypeColour(MARSWithUI gui) {
		MARS mars = (MARS) gui.state;
		assertEquals(mars.numberOfAgents, mars.lattice.getAllObjects().numObjs);
		for (Object o : mars.lattice.getAllObjects()) {
			Agent a = (Agent) o;
			OvalPortrayal2D p = (OvalPortrayal2D) gui.agentsPortrayal.getPortrayalForObject(a);
			// The colour is picked by rType modulo 30, the same number as the chart's series.
			assertEquals(MARSWithUI.colors[a.rType % 30], p.paint, "agent " + a.ID);
		}
	}

	/** Each of the chart's 30 series holds this many points. */
	static void assertChartPoints(MARSWithUI gui, long points) {
		XYSeriesCollection series = (XYSeriesCollection) gui.chart.getSeriesDataset();
		assertEquals(30, series.getSeriesCount());
		for (int i = 0; i < 30; i++) {
			assertEquals(points, series.getSeries(i).getItemCount(), "series " + i);
		}
	}

	@Test
	void playAndPauseChartsEachStepAndDrawsAgentsInTheirTypeColour() throws Exception {
		MARSWithUI gui = new MARSWithUI();
		Console console = openConsole(gui);
		onEdt(console::pressPlay);
		long deadline = System.currentTimeMillis() + 60000;
		// Play steps the model on its own thread, so the test polls the step count every 20 ms for
		// up to a minute.
		while (gui.state.schedule.getSteps() < 3 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		onEdt(console::pressPause);
		// Pause stops the stepping, so the count read afterwards is the one the chart must match
		// point for point.
		long steps = gui.state.schedule.getSteps();
		assertTrue(steps >= 3, "steps played: " + steps);
		assertSame(gui.state, gui.mars);
		assertChartPoints(gui, steps);
		assertDrawnInTypeColour(gui);
		onEdt(console::pressStop);
	}

	@Test
	void aReopenedCheckpointStepsOnWithItsOwnAgentsAndChart(@TempDir Path dir) throws Exception {
		MARS saved = new MARS(11);
		saved.start();
		for (int i = 0; i < 3; i++) {
			saved.schedule.step(saved);
		}
		File file = dir.resolve("run.checkpoint").toFile();
		// Writing and reading the agents' neighbour graph needs the -Xss8m stack that pom.xml gives.
		assertSame(saved, saved.writeToCheckpoint(file));

		MARSWithUI gui = new MARSWithUI();
		Console console = openConsole(gui);
		onEdt(console::pressPause); // starts the window's own run, paused
		onEdt(console::pressPlay); // one step of it
		boolean[] opened = new boolean[1];
		onEdt(() -> {
			try {
				opened[0] = gui.readNewStateFromCheckpoint(file);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(opened[0]);
		// Two more steps on the restored model: the 3 saved steps plus these 2 give the 5 checked
		// below. The chart holds only these 2, not the step played before reopening.
		onEdt(console::pressPlay);
		onEdt(console::pressPlay);

		MARS restored = (MARS) gui.state;
		assertSame(restored, gui.mars);
		assertEquals(5, restored.schedule.getSteps());
		for (Agent a : restored.agents) {
			// Each agent must be the first object at its own location, so the lattice and the
			// agent array refer to the same restored objects.
			assertSame(a, restored.lattice.getObjectsAtLocation(restored.lattice.getObjectLocation(a)).objs[0]);
		}
		assertDrawnInTypeColour(gui);
		assertChartPoints(gui, 2);
		onEdt(console::pressStop);
	}
}
