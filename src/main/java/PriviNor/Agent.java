package PriviNor;

import static java.lang.Math.pow;

import sim.engine.SimState;
import sim.engine.Steppable;
import sim.util.Bag;
import sim.util.Int2D;

public class Agent implements Steppable {
	public int ID; // ID of Agent
	public Int2D location;
	public int rType; // rType chosen for maximum utility
	public double wage;
	public double income, sacrifice;
	public double R, S, Utility;
	public double s_a, r_a, b_s, b_k; 
	public double xS, tS, xR, tR;// max S, t dual line, max R, and t dual line
	public Bag neighbors, spotNeighbors;
	public int[] neighborsByType;		// number of neighbors of each type this round
	public double[] rMeanNeighborsByType; // mean R of neighbors by type
	public double[] pS, shadowR, shadowS, secularProductivity; // shadow prices and secular productivity per rType
	// uProfile, spProfile, rpProfile, stepProfile and typeProfile record the utility maximisation results
	public double[] uProfile, spProfile, rpProfile;
	public int[] stepProfile, typeProfile;
	public int next = 0;
	public double gmsConvergenceDiff;

	public double getWage() {
		return wage;
	}
	/**
	 * @param val the value to set this Agent's wage to
	 */
	public void setWage(double val) {
		wage = val;
	}
	public int getRType() {
		return rType;
	}
	/**
	 * @param val the value to set this Agent's R type to
	 */
	public void setRType(int val) {
		rType = val;
	}
	public double getSacrifice() {
		return sacrifice;
	}
	/**
	 * @param val the value to set this Agent's sacrifice value to
	 */
	public void setSacrifice(double val) {
		sacrifice = val;
	}
	public double getS() {
		return S;
	}
	public double getR() {
		return R;
	}
	public double getSecularProductivity() {
		return secularProductivity[rType];
	}
	
	public MARS mars;

	/**
	 * Creates an agent; a non-positive wage is replaced by a fiftieth of the mean wage.
	 */
	public Agent(int id, int initialType, double initialWage, double S_A, double R_A, double B_S, double B_K) {
		ID = id;
		rType = initialType;
		wage = initialWage;
		if (wage <= 0) {
			wage = MARS.meanWage / 50.0;
			System.out.println("negative wage correction");
		}
		s_a = S_A;
		r_a = R_A;
		b_s = B_S;
		b_k = B_K;

		rMeanNeighborsByType = new double[MARS.numRTypes];
		shadowR = new double[MARS.numRTypes];
		shadowS = new double[MARS.numRTypes];

		uProfile =  new double[Settings.UTIL_PROFILE_SIZE];
		spProfile =  new double[Settings.UTIL_PROFILE_SIZE];
		rpProfile =  new double[Settings.UTIL_PROFILE_SIZE];
		stepProfile =  new int[Settings.UTIL_PROFILE_SIZE];
		typeProfile =  new int[Settings.UTIL_PROFILE_SIZE];
		// Uses the corrected wage; a mean wage of 100 gives a corrected wage of 2.
		gmsConvergenceDiff = MARS.gmsConvergenceDiffRatio * wage;
	}

	/**
	 * Agents locate their neighbors, choose the R type with highest utility, and then divide their time between R and S. 
	 */
	public void step(SimState state) {
		mars = (MARS) state;
		location = mars.lattice.getObjectLocation(this);
		neighbors = mars.lattice.getNeighborsMaxDistance(location.getX(), location.getY(), MARS.neighborhoodRadius, true,
				neighbors, null, null);
		// The Bag is reused across steps as the result buffer.
		neighbors.remove(this); // neighbors includes oneself
		neighborsByType = new int[MARS.numRTypes];
		chooseRType(); // "this agent" chooses back its type based on maximum utility
		calcXandT(); // calculates maximum components x and slope of isoline t
	}
	
	public void chooseRType() {
		double bestUtility = 0;
		double bestR = 0;
		double bestS = 0;
		int bestType = -1;
		double[] prospectUtilityRS = new double[3];
		// Order matters: the mean R and Q both read neighborsByType, so the count must come first.
		countNeighborsByType();
		setRMeanNeighborsByType();
		setShadowRS();
		double[] Q = calcQ();

		for (int i = 0; i < MARS.numRTypes; i++) {			
			// Ties keep the lower type because the comparison is strict; a type is tried only if a
			// neighbour already holds it, except type 0.
			if (neighborsByType[i] > 0 || i == 0) { // type 0 is always considered
				prospectUtilityRS = GSUtilityMax(i, Q[i]);
				if (prospectUtilityRS[0] > bestUtility) {
					bestType = i;
					bestUtility = prospectUtilityRS[0];
					bestR = prospectUtilityRS[1];
					bestS = prospectUtilityRS[2];
				}
			}

		}
		// set values for this agent
		rType = bestType;
		R = bestR;
		S = bestS;
		Utility = bestUtility;
		sacrifice = mars.sacrifices[rType];
	}
	/**
	 * Calculates the shadow prices of R and S for each rType.
	 */
	public void setShadowRS() {
		// shadowR does not depend on i, so every type gets the same value; shadowS is scaled by
		// 1/secularProductivity, which becomes infinite when a sacrifice is 1.
		for (int i = 0; i < MARS.numRTypes; i++) {
			shadowR[i] =  MARS.pR * pow(r_a * wage / ((1 - r_a) * MARS.pR), 1 - r_a) + wage * pow(r_a * wage / ((1 - r_a) * MARS.pR), -r_a);
			shadowS[i] = 1 / secularProductivity[i] * (MARS.pS * pow(s_a * wage / ((1 - s_a) * MARS.pS), 1 - s_a) + wage * pow(s_a * wage / ((1 - s_a) * MARS.pS), -s_a));	
		}
	}
	/**
	 * Calculates gain R from the numbers of neighboring agents for each R type.
	 * @return the gain for each R type
	 */
	public double[] calcQ() {
		double[] Q = new double[MARS.numRTypes];
		for (int i = 0; i < MARS.numRTypes; i++) {
			if (neighborsByType[i] > 0 || i == 0) {
				if (MARS.omegaSacrifice == 1) {
					// The neighbour share 1 - (1/(1+n))^lamda rises toward 1 with more neighbours;
					// with lamda = 1, n = 1 gives 0.5 and n = 3 gives 0.75.
					Q[i] = rMeanNeighborsByType[i] * MARS.g * (1 - pow((1.0 / (1 + neighborsByType[i])), MARS.lamda)) + secularProductivity[i] * MARS.omega;
				} else {
					Q[i] = rMeanNeighborsByType[i] * MARS.g * (1 - pow((1.0 / (1 + neighborsByType[i])), MARS.lamda)) + MARS.omega;
				}
				
			} else {
				Q[i] = secularProductivity[i] * MARS.omega; // no neighbors of this type
			}
		}
		return Q;
	}

	/**
	 * This agent counts its neighbors of each rType and puts the totals in neighborsByType array.
	 */
	public void countNeighborsByType() {
		int i;
		if (neighbors != null) {
			for (i = 0; i < MARS.numRTypes; i++) {
				neighborsByType[i] = 0;
				for (int j = 0; j < neighbors.numObjs; j++) {
					if (((Agent) neighbors.objs[j]).rType == i) {
						neighborsByType[i]++;
					}
				}
			}
		} else {
			for (i = 0; i < MARS.numRTypes; i++) {
				neighborsByType[i] = 0;
			}
		}
	}

	/**
	 * This agent calculates the mean R in its neighborhood for each rType, placed in rMeanNeighborsByType.
	 */
	public void setRMeanNeighborsByType() {
		double totalR;
		if (neighbors != null) {
			for (int i = 0; i < MARS.numRTypes; i++) {
				if (neighborsByType[i] > 0) {
					rMeanNeighborsByType[i] = 0;
					totalR = 0;

					for (int j = 0; j < neighbors.numObjs; j++) {
						if (((Agent) neighbors.objs[j]).rType == i) {
							totalR = totalR + ((Agent) neighbors.objs[j]).R;
						}
					}
					rMeanNeighborsByType[i] = totalR / neighborsByType[i];
				} else {
					rMeanNeighborsByType[i] = 0;
				}
			}
		} else {
			for (int i = 0; i < MARS.numRTypes; i++) {
				rMeanNeighborsByType[i] = 0; // no neighbors of any type means R = 0
			}
		}
	}

	public void setAgentPriceAndFullIncome(int numRTypes, double[] sacrifices) {
		secularProductivity = new double[MARS.numRTypes];

		// z_s = 1-sacrifice, so agents given wage "years of labor" but they actually
		// work (1 - sacrifice) years and sacrifice rest
		for (int type = 0; type < MARS.numRTypes; type++) {
			// A sacrifice of 0.2 leaves productivity 0.8.
			secularProductivity[type] = 1 - sacrifices[type];
		}
		income = wage * MARS.totalTime;
	}

	public void setNashStartingValues(int numRTypes, double[] sacrifices, int nashLoopSize) {
		double bestUtility = 0;
		double bestR = 0;
		double bestS = 0;
		int bestType = 0;// set to 0 for no employer
		double[] prospectUtilityRS = new double[3];
		double ProspectR = 300.0;// starting value for Q

		// secularProductivity must exist before setShadowRS reads it.
		setAgentPriceAndFullIncome(numRTypes, sacrifices);
		// shadow prices for every type
		setShadowRS();
		for (int i = 0; i < nashLoopSize; i++) {
			// The R found is fed back as the next Q, iterating toward a value where R and Q agree.
			prospectUtilityRS = GSUtilityMax(rType, ProspectR);
			ProspectR = prospectUtilityRS[1];
			prospectUtilityRS = GSUtilityMax(rType, ProspectR);
			if (prospectUtilityRS[0] > bestUtility) {
				bestUtility = prospectUtilityRS[0];
				bestR = prospectUtilityRS[1];
				bestS = prospectUtilityRS[2];

			}
		}
		R = bestR;
		S = bestS;
	}
	
	public void calcXandT() {
		// With the same factors as the shadow prices, pR * xR + wage * tR equals R * shadowR.
		xS = S * pow(s_a * wage / ((1 - s_a) * MARS.pS), 1 - s_a);
		tS = S * pow(s_a * wage / ((1 - s_a) * MARS.pS), -s_a);
		xR = R * pow(r_a * wage / ((1 - r_a) * MARS.pR), 1 - r_a);
		tR = R * pow(r_a * wage / ((1 - r_a) * MARS.pR), -r_a);
	}

	public double[] GSUtilityMax(int type, double Q) {
		// Golden-section search for the R in [0, income / shadowR] that maximises CES utility; S
		// is whatever income is left after buying R, priced at shadowS.
		final double gold = 0.618034;// golden ratio 0 < gold < 1;
		double[] utilityRS = new double[3];// 0 = utility, 1 = R, 2 = S
		int k = 0; // step for golden section method
		double U = income / (shadowR[type]);// upper bound: income / shadow price of R
		double L = 0;// lower bound is 0
		// two interior points at gold*(U-L) from the endpoints
		double r_R = L + gold * (U - L);
		double r_L = L + (1 - gold) * (U - L);
		double utility_R = pow(b_s * pow((income - shadowR[type] * r_R) / shadowS[type], MARS.beta) + b_k * pow(pow(Q, 1 - MARS.alpha) * pow(r_R, MARS.alpha), MARS.beta), (1 / MARS.beta));
		double utility_L = pow(b_s * pow((income - shadowR[type] * r_L) / shadowS[type], MARS.beta) + b_k * pow(pow(Q, 1 - MARS.alpha) * pow(r_L, MARS.alpha), MARS.beta), (1 / MARS.beta));

		// The bracket shrinks by the factor gold each pass until it is no wider than
		// gmsConvergenceDiff, which is a fixed share of this agent's wage.
		while (U - L > gmsConvergenceDiff) {
			k++;
			// Because 1 - gold equals gold squared, the surviving interior point lands exactly on
			// the new inner point, so each pass computes only one new utility.
			if (utility_L > utility_R) {
				U = r_R;
				utility_R = utility_L;
				r_R = r_L;
				r_L = L + (1 - gold) * (U - L);
				utility_L = pow(b_s * pow((income - shadowR[type] * r_L) / shadowS[type], MARS.beta) + b_k * pow(pow(Q, 1 - MARS.alpha) * pow(r_L, MARS.alpha), MARS.beta), (1 / MARS.beta));
			} else {
				L = r_L;
				utility_L = utility_R;
				r_L = r_R;
				r_R = L + gold * (U - L);
				utility_R = pow(b_s * pow((income - shadowR[type] * r_R) / shadowS[type], MARS.beta) + b_k * pow(pow(Q, 1 - MARS.alpha) * pow(r_R, MARS.alpha), MARS.beta), (1 / MARS.beta));
			}
		}
		utilityRS[1] = (U + L) / 2;// R at the middle of the final bracket
		utilityRS[2] = (income - shadowR[type] * utilityRS[1]) / shadowS[type];
		utilityRS[0] = pow(b_s * pow(utilityRS[2], MARS.beta) + b_k * pow(pow(Q, 1 - MARS.alpha) * pow(utilityRS[1], MARS.alpha), MARS.beta), (1 / MARS.beta));
		// profiles
		if (next < Settings.UTIL_PROFILE_SIZE) {
			uProfile[next] = utilityRS[0];
			spProfile[next] = shadowS[type];
			rpProfile[next] = shadowR[type];
			typeProfile[next] = type;
			// mars is assigned only in step(), and setNashStartingValues calls this twice for each
			// of the run's MARS.nashLoopSize passes before that, so those entries record step 0
			// instead of reading the schedule.
			if (next > MARS.nashLoopSize * 2) {
				stepProfile[next]= (int) mars.schedule.getSteps();
			} else {
				stepProfile[next] = 0;
			}
			next ++;
		} 
		return utilityRS;// return 3 key values utility, R, and S
	}
	/**
	 * Agent searches randomly for a spot with other agents like itself nearby.
	 * 
	 * @return index of the best empty space found
	 */
	public int selectiveSearch(int numEmptySpaces) {
		double spotTotalR;
		double bestTotalR = 0;
		int spotIndex;
		int spotX;
		int spotY;
		int bestSpot = 0;

		spotNeighbors = new Bag();
		for (int i = 0; i < MARS.searchSize; i++) {
			spotTotalR = 0;
			// numEmptySpaces must be positive, and mars must already have been set by step().
			spotIndex = mars.random.nextInt(numEmptySpaces);
			spotX = ((Int2D) mars.emptySpaces.objs[spotIndex]).x;
			spotY = ((Int2D) mars.emptySpaces.objs[spotIndex]).y;
			spotNeighbors = mars.lattice.getNeighborsMaxDistance(spotX, spotY, MARS.neighborhoodRadius, true,
					spotNeighbors, null, null);
			// this location count of total R production
			for (int j = 0; j < spotNeighbors.numObjs; j++) {	// only add R for same rtype as me
				if (((Agent) spotNeighbors.objs[j]).rType == rType) {
					spotTotalR = spotTotalR + ((Agent) spotNeighbors.objs[j]).R;		
				}
			}
			// With >=, a later spot replaces an equal earlier one; the value returned is an index
			// into emptySpaces, not a location.
			if (spotTotalR >= bestTotalR) {
				bestSpot = spotIndex;
				bestTotalR = spotTotalR;
			}
		}
		return bestSpot;
	}
}
