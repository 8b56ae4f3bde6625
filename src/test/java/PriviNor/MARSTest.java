/*
 * Unit tests for the MARS model and its Agent. Short runs go through start and schedule.step to
 * check setup under several parameter settings and how agents move. Agent's golden-section utility
 * search is checked against a brute-force scan. collectStats is fed hand-built agents to check its
 * per-type totals. The model's parameters are static, so tests change them through setters or
 * fields, and restoreParameters resets them to the Settings defaults after each test.
 */
package PriviNor;

import static java.lang.Math.pow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sim.util.Bag;
import sim.util.Int2D;

class MARSTest {

	@AfterEach
	void restoreParameters() {
		// The model's parameters are static and would carry over into the next test.
		MARS.density = Settings.DENSITY;
		MARS.mobility = Settings.MOBILITY;
		MARS.incomeDistribution = Settings.INCOME_DISTRIBUTION;
		MARS.nashLoopSize = Settings.NASH_LOOP_SIZE;
	}

	@Test
	void aNashLoopSizeAboveTheDefaultStartsAndSteps() {
		MARS mars = new MARS(3);
		mars.setNashLoopSize(Settings.NASH_LOOP_SIZE + 3);
		mars.start();
		mars.schedule.step(mars);
		mars.schedule.step(mars);
		assertEquals(2, mars.schedule.getSteps());
		// After two steps, the slot just before next in the first agent's stepProfile must hold 1.
		assertEquals(1, mars.agents[0].stepProfile[mars.agents[0].next - 1]);
	}

	@Test
	void mobileAgentsMoveToEmptyCellsOnly() {
		MARS mars = new MARS(7);
		mars.setPopulationDensity(60);
		mars.setMobility(50);
		mars.start();
		Set<Int2D> before = new HashSet<>();
		for (Agent a : mars.agents) {
			before.add(mars.lattice.getObjectLocation(a));
		}
		for (int i = 0; i < 5; i++) {
			mars.schedule.step(mars);
		}
		Set<Int2D> after = new HashSet<>();
		for (Agent a : mars.agents) {
			Int2D at = mars.lattice.getObjectLocation(a);
			assertEquals(1, mars.lattice.numObjectsAtLocation(at));
			after.add(at);
		}
		// As many distinct locations as agents means no two agents share a cell.
		assertEquals(mars.numberOfAgents, after.size());
		assertTrue(!before.equals(after), "no agent moved");
		for (Object spot : mars.emptySpaces) {
			assertEquals(0, mars.lattice.numObjectsAtLocation(spot));
			after.add((Int2D) spot);
		}
		// The set reaching 1089 shows that agents and empty spaces together cover every cell. The
		// count sum also being 1089 shows that no cell is listed twice, whether in both groups or
		// twice in emptySpaces.
		assertEquals(33 * 33, after.size());
		assertEquals(33 * 33, mars.numberOfAgents + mars.emptySpaces.numObjs);
	}

	@Test
	void everyIncomeDistributionStartsARunWithPositiveWages() {
		for (int d = 0; d <= 5; d++) {
			// setIncomeDistribution is static, so it must be set before each model is built and
			// started.
			MARS.setIncomeDistribution(d);
			MARS mars = new MARS(d);
			mars.start();
			mars.schedule.step(mars);
			for (Agent a : mars.agents) {
				assertTrue(a.wage > 0, "distribution " + d);
			}
		}
	}

	@Test
	void goldenSectionFindsTheRWithTheHighestUtility() {
		Agent a = new Agent(0, 0, 3.0, MARS.s_a, MARS.r_a, MARS.b_s, MARS.b_k);
		double[] sacrifices = new double[MARS.numRTypes];
		a.setAgentPriceAndFullIncome(MARS.numRTypes, sacrifices);
		a.setShadowRS();
		double q = 20.0;
		double[] found = a.GSUtilityMax(0, q);

		// top is the most r the whole income can buy at shadowR[0], so the scan covers the full
		// feasible range in 100000 equal steps.
		double top = a.income / a.shadowR[0];
		double bestR = 0, bestU = 0;
		for (int i = 0; i <= 100000; i++) {
			double r = top * i / 100000;
			// The CES utility with exponent beta combines two parts: the S bought with the income
			// left after r, and a Cobb-Douglas mix of q and r with share alpha. found[0] is
			// compared against this value below.
			double u = pow(a.b_s * pow((a.income - a.shadowR[0] * r) / a.shadowS[0], MARS.beta)
					+ a.b_k * pow(pow(q, 1 - MARS.alpha) * pow(r, MARS.alpha), MARS.beta), 1 / MARS.beta);
			if (u > bestU) {
				bestU = u;
				bestR = r;
			}
		}
		// found holds the utility, r and the leftover S, in that order. r may differ from the scan
		// by up to the search's own convergence tolerance, and the utility by a relative 1e-6.
		assertEquals(bestR, found[1], a.gmsConvergenceDiff);
		assertEquals(bestU, found[0], 1e-6 * bestU);
		assertEquals((a.income - a.shadowR[0] * found[1]) / a.shadowS[0], found[2], 1e-9);
	}

	@Test
	void sacrificeIsZeroForTypeZeroAndRisesWithTheType() {
		MARS mars = new MARS(1);
		mars.sacrifices = new double[MARS.numRTypes];
		mars.setSacrificeArray();
		assertEquals(0.0, mars.sacrifices[0]);
		for (int i = 1; i < MARS.numRTypes; i++) {
			assertTrue(mars.sacrifices[i] > mars.sacrifices[i - 1], "type " + i);
		}
		// The last type's sacrifice is expected to sit just below 1, within 1e-12.
		assertEquals(1 - 0.000001, mars.sacrifices[MARS.numRTypes - 1], 1e-12);
	}

	@Test
	void collectStatsTotalsPerTypeAndPoolsPercentSimilar() {
		MARS mars = new MARS(1);
		// The agents are built and wired by hand, so collectStats runs without start or any step.
		Agent[] agents = new Agent[3];
		int[] types = {2, 2, 5};
		for (int i = 0; i < 3; i++) {
			agents[i] = new Agent(i, types[i], 1.0 + i, MARS.s_a, MARS.r_a, MARS.b_s, MARS.b_k);
			agents[i].R = 10 * (i + 1);
			agents[i].S = i + 1;
			agents[i].income = 16;
			agents[i].xR = 4;
			agents[i].tR = 2;
			agents[i].neighborsByType = new int[MARS.numRTypes];
			agents[i].neighbors = new Bag();
		}
		// 1 of 2 neighbours, 3 of 4 and 0 of 0 alike: pooled 4 of 6.
		agents[0].neighborsByType[2] = 1;
		agents[0].neighbors.addAll(Arrays.asList(agents[1], agents[2]));
		agents[1].neighborsByType[2] = 3;
		agents[1].neighbors.addAll(Arrays.asList(agents[0], agents[0], agents[0], agents[2]));
		mars.agents = agents;
		mars.numberOfAgents = 3;

		mars.collectStats();

		// The totals are static fields of MARS, read straight after collectStats fills them.
		assertEquals(2, MARS.typeTotals[2]);
		assertEquals(1, MARS.typeTotals[5]);
		assertEquals(0, MARS.typeTotals[0]);
		// Type 2 sums the R of agents 0 and 1, 10 + 20. Type 5 holds agent 2 alone, with R 30.
		assertEquals(30.0, MARS.rTotals[2]);
		assertEquals(30.0, MARS.rTotals[5]);
		assertEquals(3.0, MARS.sTotals[2]);
		assertEquals(32.0, MARS.incomeTotals[2]);
		assertEquals(4.0 / 6.0, MARS.percentSimilar, 1e-12);
		// (tR * wage + xR) / income: (2 + 4) / 16 and (4 + 4) / 16 for type 2.
		assertEquals((6.0 / 16 + 8.0 / 16) / 2, MARS.meanPercFullR[2], 1e-12);
	}
}
