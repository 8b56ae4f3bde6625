package PriviNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;

import sim.display.Console;
import sim.portrayal.simple.OvalPortrayal2D;

class MARSWithUITest {

	static Console openConsole(MARSWithUI gui) throws Exception {
		Console[] console = new Console[1];
		SwingUtilities.invokeAndWait(() -> {
			console[0] = new Console(gui);
			console[0].setVisible(true);
		});
		return console[0];
	}

	/** Each agent on the lattice is drawn as an oval of its type's colour. */
	static void assertDrawnInTypeColour(MARSWithUI gui) {
		MARS mars = (MARS) gui.state;
		assertEquals(mars.numberOfAgents, mars.lattice.getAllObjects().numObjs);
		for (Object o : mars.lattice.getAllObjects()) {
			Agent a = (Agent) o;
			OvalPortrayal2D p = (OvalPortrayal2D) gui.agentsPortrayal.getPortrayalForObject(a);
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
		console.pressPlay();
		long deadline = System.currentTimeMillis() + 60000;
		while (gui.state.schedule.getSteps() < 3 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		console.pressPause();
		long steps = gui.state.schedule.getSteps();
		assertTrue(steps >= 3, "steps played: " + steps);
		assertSame(gui.state, gui.mars);
		assertChartPoints(gui, steps);
		assertDrawnInTypeColour(gui);
		console.pressStop();
	}
}
