/*
 * Runs a grid-based agent simulation on the MASON engine: start() fills a SparseGrid2D with
 * agents, each given a random type index and a wage drawn from one of six income distributions,
 * and schedules them each step along with a statistics collector and, if mobility is positive, a
 * relocation step. Model parameters are static fields, so values set through the static setters
 * carry over to every MARS instance created later. collectStats() fills static per-type arrays
 * that main() reads once a run stops. main() sweeps beta over 26 values, runs each simulation for
 * Settings.STEPS steps, and writes one summary row per run to MARS-SS.csv and one row per agent to
 * AgentProfile.csv.
 */
package PriviNor;

import ec.util.MersenneTwisterFast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import sim.engine.Schedule;
import sim.engine.SimState;
import sim.engine.Steppable;
import sim.field.grid.SparseGrid2D;
import sim.util.Bag;
import sim.util.Int2D;

/**
 * The random generator and schedule come from SimState; the instance fields hold only the grid,
 * agents and per-run arrays that start() rebuilds.
 */
public class MARS extends SimState {

    /**
     * Recreated in every start() with the grid size current at that moment, so changes to width or
     * height affect only the next run.
     */
    public SparseGrid2D lattice;

    public static int gridWidth = Settings.WIDTH;
    public static int gridHeight = Settings.HEIGHT;
    /**
     * Density is a percentage of grid cells that get an agent, e.g. a 50x50 grid at density 70
     * holds (70*2500)/100 = 1750 agents; it must stay at or below 100 so the empty-cell bag never
     * runs out during placement.
     */
    public static int density = Settings.DENSITY;
    /**
     * Set in setAgents from density and grid size, and used as the bound for agent indices
     * everywhere else.
     */
    public int numberOfAgents;
    public static double pS = Settings.PRICE_S;
    public static double pR = Settings.PRICE_R;
    public static double meanWage = Settings.MEAN_WAGE;
    public static double stdDevWageRatio = Settings.STANDARD_DEVIATION_WAGE_RATIO;
    public static int incomeDistribution = Settings.INCOME_DISTRIBUTION;
    public static int gammaC = Settings.GAMMA_C;
    public static double beta = Settings.BETA;
    public static double g = Settings.G;
    public static int lamda = Settings.LAMDA;
    public static double alpha = Settings.ALPHA;

    public static double s_a = Settings.S_A;
    public static double r_a = Settings.R_A;

    public static double b_s = Settings.B_S;
    public static double b_k = Settings.B_K;

    public static double maxSacrifice = Settings.MAXIMUM_SACRIFICE;
    public static int numRTypes = Settings.NUMBER_OF_RTYPES;
    public static int totalTime = Settings.TOTAL_TIME;
    public static int nashLoopSize = Settings.NASH_LOOP_SIZE;
    public static double gmsConvergenceDiffRatio = Settings.GMS_CONVERGENCE_DIFFERENCE_RATIO;
    public static double gmsConvergenceDiff;
    public static double error = Settings.ERROR;
    public static int neighborhoodRadius = Settings.NEIGHBORHOOD_RADIUS;
    public static int mobility = Settings.MOBILITY;
    public static int searchSize = Settings.SEARCH_SIZE;
    /**
     * Holds exactly the cells with no agent: filled with every cell in start(), reduced by one per
     * placed agent, and swapped one-for-one by the move step.
     */
    public Bag emptySpaces = new Bag();//for storing unoccupied spaces
    /**
     * Indexed by the same i that is passed to each Agent as its ID.
     */
    public Agent agents[];//for capturing info about the agents
    public double sacrifices[];
    public int rTypes[];
    public int rTypeColors[];
    public static int probAgentType[];
    /**
     * Share of all neighbor slots that hold an agent of the same type, recomputed by each
     * collectStats call.
     */
    public static double percentSimilar;
   
    /**
     * Per-type accumulators indexed by rType; collectStats allocates fresh arrays on every call,
     * so they always reflect the latest step only.
     */
    public static int typeTotals[];
    public static double rTotals[], sTotals[], incomeTotals[], xRTotals[], tRTotals[], xSTotals[], tSTotals[],meanR[],meanS[];
    public static double percFullRTotals[],meanPercFullR[];
    public static double omega = Settings.OMEGA;
    public static double omegaExp = Settings.OMEGA_EXP;
    public static int omegaSacrifice = Settings.OMEGA_SACRIFICE;
    public double getMaxSacrifice() {
        return maxSacrifice;
    }

    /**
     * Non-positive values are ignored without notice here and in the other guarded setters,
     * leaving the previous value in place.
     */
    public void setMaxSacrifice(double val) {
        if (val > 0) {
            maxSacrifice = val;
        }
    }

    public double getSA() {
        return s_a;
    }

    public static void setSA(double val) {
        s_a = val;
    }

    public double getRA() {
        return r_a;
    }

    public static void setRA(double val) {
        r_a = val;
    }

    public double getG() {
        return g;
    }

    public static void setG(double val) {
        if (val > 0) {
            g = val;
        }
    }

    public int getLamda() {
        return lamda;
    }

    public static void setLamda(int val) {
        if (val > 0) {
            lamda = val;
        }
    }

    public double getBeta() {
        return beta;
    }

    public static void setBeta(double val) {
        if (val > 0) {
            beta = val;
        }
    }

    public double getAlpha() {
        return alpha;
    }

    public static void setAlpha(double val) {
        if (val > 0) {
            alpha = val;
        }
    }

    public double getMeanWage() {
        return meanWage;
    }

    public static void setMeanWage(double val) {
        meanWage = val;
    }

    public int getNumRTypes() {
        return numRTypes;
    }

    /**
     * The arrays sized by numRTypes are allocated in start(), so a change takes effect only at the
     * next start().
     */
    public void setNumRTypes(int val) {
        if (val > 0) {
            numRTypes = val;
        }
    }

    public double getGmsConvergenceDiffRatio() {
        return gmsConvergenceDiffRatio;
    }

    public static void setGmsConvergenceDiffRatio(double val) {
        if (val > 0) {
            gmsConvergenceDiffRatio = val;
        }
    }

    public int getNeighborhoodRadius() {
        return neighborhoodRadius;
    }

    public static void setNeighborhoodRadius(int val) {
        if (val > 0) {
            neighborhoodRadius = val;
        }
    }

    public int getMobility() {
        return mobility;
    }

    /**
     * Read as a percentage of agents moved per step; 0 keeps start() from scheduling the move step
     * at all.
     */
    public void setMobility(int val) {
        mobility = val;//can be 0
    }

    public int getSearchSize() {
        return searchSize;
    }

    public void setSearchSize(int val) {
        searchSize = val;//can be 0
    }

    public int getHeight() {
        return gridHeight;
    }

    /**
     * Only read when start() builds the lattice and empty-cell bag, so changes during a run have
     * no effect until the next start().
     */
    public void setHeight(int val) {
        gridHeight = val;
    }

    public int getWidth() {
        return gridWidth;
    }

    public void setWidth(int val) {
        gridWidth = val;
    }

    public int getPopulationDensity() {
        return density;
    }

    public void setPopulationDensity(int val) {
        density = val;
    }

    public int getNashLoopSize() {
        return nashLoopSize;
    }

    public void setNashLoopSize(int val) {
        if (val > 0) {
            nashLoopSize = val;
        }
    }

    public int getIncomeDistribution() {
        return incomeDistribution;
    }

    public static void setIncomeDistribution(int val) {
        incomeDistribution = val;
    }

    public int getGammaC() {
        return gammaC;
    }

    public static void setGammaC(int val) {
        gammaC = val;
    }

    public double getStdDevWageRatio() {
        return stdDevWageRatio;
    }

    public static void setStdDevWageRatio(double val) {
        stdDevWageRatio = val;
    }

    public double getError() {
        return error;
    }

    public static void setError(double val) {
        error = val;
    }

    public double getOmega() {
        return omega;
    }

    public static void setOmega(double val) {
        omega = val;
    }

    public double getOmegaExp() {
        return omegaExp;
    }

    public static void setOmegaExp(double val) {
        omegaExp = val;
    }

    public int getOmegaSacrifice() {
        return omegaSacrifice;
    }

    public static void setOmegaSacrifice(int val) {
        omegaSacrifice = val;
    }

    /**
     * main passes the current time as the seed, so repeated runs with the same parameters draw
     * different agents.
     */
    public MARS(long seed) {
        super(new MersenneTwisterFast(seed), new Schedule());
    }

    /**
     * The order matters: the lattice and empty-cell bag must exist before setAgents places agents,
     * and sacrifices must be filled before agents read it for their starting values.
     */
    public void start() {
        super.start();

        lattice = new SparseGrid2D(gridWidth, gridHeight);

//create the empty spaces "bag" which holds empty Int2D locations
        emptySpaces.clear();
        // Every cell starts empty; setAgents then removes one cell per agent it places.
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                emptySpaces.add(new Int2D(x, y));
            }
        }//end adding to emptySpaces bag
        // Sized here so setSacrificeArray and setAgents can index them by type.
        typeTotals = new int[numRTypes];
        sacrifices = new double[numRTypes];
        setSacrificeArray();
        setAgents();

        // Moves floor(mobility*numberOfAgents/100) agents per step, e.g. mobility 10 with 1750
        // agents gives 175 moves; an agent is picked with replacement, so the same one can move
        // more than once in a step.
        Steppable movePlayers = new Steppable() {
            public void step(SimState state) {
                MARS mars = (MARS) state;
                int a, newLocationIndex;
                Int2D newSpot, oldSpot;
                for ( int i = 0; i < (mobility * numberOfAgents) / 100; i++) {//number of agents moved according to mobility parameter
                    a = mars.random.nextInt(numberOfAgents);//the agent to be moved
                    //select new empty spot by random guided search
                    newLocationIndex = agents[a].selectiveSearch(emptySpaces.numObjs);
                    // The spot is read before removal because Bag.remove(int) fills the freed slot
                    // with the bag's last element.
                    newSpot = (Int2D) mars.emptySpaces.objs[newLocationIndex];
                    //remove the new spot from the bag of emptyspaces
                    mars.emptySpaces.remove(newLocationIndex);
                    oldSpot = mars.lattice.getObjectLocation(agents[a]);
                    // The old cell is added back only after the new one is chosen, so an agent
                    // cannot pick its own old cell within a single move, and the count of empty
                    // cells stays unchanged.
                    mars.emptySpaces.add(oldSpot);
                    mars.lattice.setObjectLocation(agents[a], newSpot);
                }//end for
            }//end step(SimState state)
        };//end Steppable movePlayers

        Steppable statsCollector = new Steppable() {
            public void step(SimState state) {
                    collectStats();
            }//end step(SimState state)
        };//end Steppable statsCollector

        // Ordering sets the order within each time step: agents (ordering 0) step first, then
        // stats (1), then moves (2), so moves made at one step show up in the stats of the next.
        schedule.scheduleRepeating(schedule.EPOCH, 1, statsCollector);
        if (mobility>0) schedule.scheduleRepeating(schedule.EPOCH, 2, movePlayers);
    }//end start()

    /**
     * Sums agent fields per type and counts same-type neighbors across all agents, leaving the
     * results in the static arrays and percentSimilar.
     */
    public void collectStats (){
        int i;
        int totalN=0;
        int similarN=0;
      
        //reset totals
        typeTotals = new int[numRTypes];
        rTotals = new double[numRTypes];
        sTotals = new double[numRTypes];
        incomeTotals = new double[numRTypes];
        xRTotals = new double[numRTypes];
        tRTotals = new double[numRTypes];
        xSTotals = new double[numRTypes];
        tSTotals = new double[numRTypes];
        percFullRTotals = new double[numRTypes];
        meanPercFullR = new double[numRTypes];
       
        for (i=0;i<numberOfAgents;i++){
            //update % similar totals
            totalN += agents[i].neighbors.numObjs;
            // neighborsByType indexed by the agent's own type gives the count of neighbors that
            // share its type.
            similarN += agents[i].neighborsByType[agents[i].rType];
            //update the full price of r for the agent
            percFullRTotals[agents[i].rType] +=(agents[i].tR*agents[i].wage+agents[i].xR)/agents[i].income;
            //update totals
            typeTotals[agents[i].rType] ++;
            rTotals[agents[i].rType]+=agents[i].R;
            sTotals[agents[i].rType]+=agents[i].S;
            incomeTotals[agents[i].rType]+=agents[i].income;
            xRTotals[agents[i].rType]+=agents[i].xR;
            tRTotals[agents[i].rType]+=agents[i].tR;
            xSTotals[agents[i].rType]+=agents[i].xS;
            tSTotals[agents[i].rType]+=agents[i].tS;
  
        }//end for - update totals

        // Double division, so if no agent has any neighbors this is 0/0 and yields NaN.
        percentSimilar = (double)similarN/(double)totalN;
        for  (i = 0; i<numRTypes; i++){
            // A type with no agents gives 0/0 here and its mean becomes NaN.
            meanPercFullR[i]=percFullRTotals[i]/typeTotals[i];//perf av price per group
        }
        

        return;
    }
//initiates the agents
    public void setAgents() {
        int i,j;
        double r,y;//r, a random number to decide which wage bracket the agent will fall in

        // Integer division truncates, e.g. density 33 on a 10x10 grid gives 33 agents.
        numberOfAgents = (density * gridHeight * gridWidth) / 100;
        agents = new Agent[numberOfAgents];
        for (i = 0; i < numberOfAgents; i++) {

            // Splits agents into roughly equal thirds earning meanWage, two thirds of it, and one
            // third of it, based on one uniform draw.
            if (incomeDistribution == 0) {
                r = random.nextDouble();
                if (r > 0.666) {
                    agents[i] = new Agent(i, random.nextInt(numRTypes), meanWage, s_a, r_a, b_s, b_k);
                }//end if
                if ((r < 0.666) & (r > 0.333)) {
                    agents[i] = new Agent(i, random.nextInt(numRTypes), (2.0 * meanWage) / 3.0, s_a, r_a, b_s, b_k);
                }//end if
                if (r < 0.333) {
                    agents[i] = new Agent(i, random.nextInt(numRTypes), meanWage / 3.0, s_a, r_a, b_s, b_k);
                }//end if
            }//end if - creates 3 income classes

            if (incomeDistribution == 1) {//uniform distr
                // Uniform on [0, 2*meanWage), so the expected wage is meanWage.
                agents[i] = new Agent(i, random.nextInt(numRTypes), random.nextDouble() * (2 * meanWage), s_a, r_a, b_s, b_k);
            }//end if

            if (incomeDistribution == 2) {//gaussian
                // stdDevWageRatio is used as the absolute standard deviation, not scaled by
                // meanWage.
                agents[i] = new Agent(i, random.nextInt(numRTypes), (random.nextGaussian() * stdDevWageRatio + meanWage), s_a, r_a, b_s, b_k);
            }//end if

            if (incomeDistribution == 3) {//exponential
                // Inverse-transform sampling: -mean*ln(U) for uniform U is exponential with mean
                // meanWage.
                agents[i] = new Agent(i, random.nextInt(numRTypes), -meanWage * Math.log(random.nextDouble()), s_a, r_a, b_s, b_k);
            }//end if
            
            // Sums gammaC exponentials, each with mean meanWage/gammaC, giving a gamma wage with
            // shape gammaC and mean meanWage; e.g. gammaC 3 and meanWage 3 add three draws of mean
            // 1, and gammaC 0 leaves y at 0.
            if (incomeDistribution == 4) {//Gamma distribution with parameter Gammac
                y=0;
                for (j=1;j<=gammaC;j++){
                    y+=-(meanWage/gammaC)*Math.log(random.nextDouble());
                }
                
                agents[i] = new Agent(i, random.nextInt(numRTypes), y, s_a, r_a, b_s, b_k);
            }//end if
            
             if (incomeDistribution == 5) {//Lognormal distribution
                 
                 // Dividing by exp(sigma^2/2) makes the lognormal mean equal meanWage, e.g. sigma
                 // 0.5 and meanWage 3 give a median of about 3/1.1331, roughly 2.648.
                 double medianWage = meanWage/Math.exp(0.5*stdDevWageRatio*stdDevWageRatio);
                 
                 agents[i] = new Agent(i, random.nextInt(numRTypes), medianWage*Math.exp(random.nextGaussian() * stdDevWageRatio), s_a, r_a, b_s, b_k);
               
            }//end if

            //randomly pick site
            int newLocationIndex = random.nextInt(emptySpaces.numObjs);
            // cast it as an Int2D
            Int2D newLocation =
                    (Int2D) emptySpaces.objs[newLocationIndex];
            //remove the new spot from the bag of emptyspaces
            emptySpaces.remove(newLocationIndex);
            //place the agent in that location
            lattice.setObjectLocation(agents[i], newLocation);
            //set up starting X and T values for the agent
            agents[i].setNashStartingValues(numRTypes, sacrifices, nashLoopSize);
            //schedule the agent
            schedule.scheduleRepeating(schedule.EPOCH, 0, agents[i]);
        }//end for
    }//end setAgents

//set up relative levels of sacrifice between r types
    public void setSacrificeArray() {
        // Fills from the highest index down with powers of maxSacrifice, e.g. numRTypes 3 and
        // maxSacrifice 2 give index 2 = 0.999999, index 1 = 1.999999, and index 0 = 3.999999
        // before the next line overwrites it.
        for (int i = 0; i < numRTypes; i++) {
            sacrifices[numRTypes - 1 - i] = Math.pow(maxSacrifice, i) - 0.000001;
        }//end for
        // Type 0 always gets zero sacrifice, whatever the loop wrote there.
        sacrifices[0] = 0.0;
    }//end setSacrificeArray

    /**
     * Runs one simulation per parameter set and appends its results to the two output files, which
     * both stay open until the sweep ends.
     */
    public static void main(String[] args) {
        int i,j,k,m,n,runCounter;
        try {
            // The header names 60 columns per per-type quantity, while each data row writes
            // numRTypes values per quantity.
            PrintWriter pw = new PrintWriter(new FileWriter(new File("MARS-SS.csv")));
            //this pw prints one line per run
            pw.print("steps,gmsDiffRatio,numTypes,");
            pw.print("beta, g, numag, dens, nradius, sa, ra, bs, bk, alpha, ps, pr, mwage, incomedis, mobility,stddev,gammaC,omega,omegaSac,");
            pw.print("Type0,Type1,Type2,Type3,Type4,Type5,Type6,Type7,Type8,Type9,Type10,Type11,Type12,Type13,Type14,Type15,Type16,Type17,Type18,Type19,Type20,Type21,Type22,Type23,Type24,Type25,Type26,Type27,Type28,Type29,");
            pw.print("Type30,Type31,Type32,Type33,Type34,Type35,Type36,Type37,Type38,Type39,Type40,Type41,Type42,Type43,Type44,Type45,Type46,Type47,Type48,Type49,Type50,Type51,Type52,Type53,Type54,Type55,Type56,Type57,Type58,Type59,");
            pw.print("R0,R1,R2,R3,R4,R5,R6,R7,R8,R9,R10,R11,R12,R13,R14,R15,R16,R17,R18,R19,R20,R21,R22,R23,R24,R25,R26,R27,R28,R29, R30,R31,R32,R33,R34,R35,R36,R37,R38,R39,R40,R41,R42,R43,R44,R45,R46,R47,R48,R49,R50,R51,R52,R53,R54,R55,R56,R57,R58,R59,");
            pw.print("S0,S1,S2,S3,S4,S5,S6,S7,S8,S9,S10,S11,S12,S13,S14,S15,S16,S17,S18,S19,S20,S21,S22,S23,S24,S25,S26,S27,S28,S29, S30,S31,S32,S33,S34,S35,S36,S37,S38,S39,S40,S41,S42,S43,S44,S45,S46,S47,S48,S49,S50,S51,S52,S53,S54,S55,S56,S57,S58,S59,");
            pw.print("Y0,Y1,Y2,Y3,Y4,Y5,Y6,Y7,Y8,Y9,Y10,Y11,Y12,Y13,Y14,Y15,Y16,Y17,Y18,Y19,Y20,Y21,Y22,Y23,Y24,Y25,Y26,Y27,Y28,Y29, Y30,Y31,Y32,Y33,Y34,Y35,Y36,Y37,Y38,Y39,Y40,Y41,Y42,Y43,Y44,Y45,Y46,Y47,Y48,Y49,Y50,Y51,Y52,Y53,Y54,Y55,Y56,Y57,Y58,Y59,");
            pw.print("XR0,XR1,XR2,XR3,XR4,XR5,XR6,XR7,XR8,XR9,XR10,XR11,XR12,XR13,XR14,XR15,XR16,XR17,XR18,XR19,XR20,XR21,XR22,XR23,XR24,XR25,XR26,XR27,XR28,XR29, XR30,XR31,XR32,XR33,XR34,XR35,XR36,XR37,XR38,XR39,XR40,XR41,XR42,XR43,XR44,XR45,XR46,XR47,XR48,XR49,XR50,XR51,XR52,XR53,XR54,XR55,XR56,XR57,XR58,XR59,");
            pw.print("TR0,TR1,TR2,TR3,TR4,TR5,TR6,TR7,TR8,TR9,TR10,TR11,TR12,TR13,TR14,TR15,TR16,TR17,TR18,TR19,TR20,TR21,TR22,TR23,TR24,TR25,TR26,TR27,TR28,TR29, TR30,TR31,TR32,TR33,TR34,TR35,TR36,TR37,TR38,TR39,TR40,TR41,TR42,TR43,TR44,TR45,TR46,TR47,TR48,TR49,TR50,TR51,TR52,TR53,TR54,TR55,TR56,TR57,TR58,TR59,");
            pw.print("XS0,XS1,XS2,XS3,XS4,XS5,XS6,XS7,XS8,XS9,XS10,XS11,XS12,XS13,XS14,XS15,XS16,XS17,XS18,XS19,XS20,XS21,XS22,XS23,XS24,XS25,XS26,XS27,XS28,XS29, XS30,XS31,XS32,XS33,XS34,XS35,XS36,XS37,XS38,XS39,XS40,XS41,XS42,XS43,XS44,XS45,XS46,XS47,XS48,XS49,XS50,XS51,XS52,XS53,XS54,XS55,XS56,XS57,XS58,XS59,");
            pw.print("TS0,TS1,TS2,TS3,TS4,TS5,TS6,TS7,TS8,TS9,TS10,TS11,TS12,TS13,TS14,TS15,TS16,TS17,TS18,TS19,TS20,TS21,TS22,TS23,TS24,TS25,TS26,TS27,TS28,TS29, TS30,TS31,TS32,TS33,TS34,TS35,TS36,TS37,TS38,TS39,TS40,TS41,TS42,TS43,TS44,TS45,TS46,TS47,TS48,TS49,TS50,TS51,TS52,TS53,TS54,TS55,TS56,TS57,TS58,TS59,");
            pw.println("percentSimilar");
            
            PrintWriter pwAgent = new PrintWriter(new FileWriter(new File("AgentProfile.csv")));
            pwAgent.println("beta,mwage,stddev,incomedis,gammaC,agent,U,R,S,wage,xS,xR,tS,tR,sacrifice,type,fullIncome,omega,omegaSac,nradius,g,sa,ra,bs,bk,alpha,ps,pr,run");

            runCounter=0;
            // Beta goes from 0.4 to 0.9 in steps of 0.02; the inner loops run once each, fixing
            // meanWage at 3 and the radius at 1, so runCounter ends at 26.
            for (i=0;i<=25;i++){//betas
                setBeta(0.4+i*0.02);
                for(j=3;j<=3;j++){//mean wage
                    setMeanWage(j);
                    for (k=1;k<=1;k++){//nradius
                        setNeighborhoodRadius(k);
                        for (m=0;m<=0;m++){
                            for (n=1;n<=1;n++){
                                runCounter++;

            // A fresh instance for each run, whose start() reads the static parameters just set by
            // the loops above.
            MARS mars = new MARS(System.currentTimeMillis());
            mars.start();
            System.out.println("Set "+i+"Part "+j);
            // Stops when the schedule has nothing left to run or the step count reaches
            // Settings.STEPS.
            while (mars.schedule.step(mars)){
                 long steps = mars.schedule.getSteps();
                 if (steps>=Settings.STEPS) break;
            }
          
            // Every value written here is left by the last start() and collectStats() of this run.
            pw.print(Settings.STEPS+","+ gmsConvergenceDiffRatio + "," + numRTypes+","+ beta + "," + g + "," + mars.numberOfAgents + "," + density +"," + neighborhoodRadius + ","+ s_a + "," + r_a + "," + b_s + "," + b_k + "," + alpha + "," + pS +"," + pR + "," + meanWage  + "," + incomeDistribution + "," + mobility + "," +stdDevWageRatio+","+gammaC+","+omega+","+omegaSacrifice+",");

            //print No in each r-class
            for (int p=0;p<numRTypes;p++){
                // Reads the static arrays left by the last collectStats call, one value per type
                // in type order.
                pw.print(typeTotals[p]+",");
            }//end for

            //print R-totals
            for (int p=0;p<numRTypes;p++){
                pw.print(rTotals[p]+",");
            }//end for
            
            //print S-totals
            for (int p=0;p<numRTypes;p++){
                pw.print(sTotals[p]+",");
            }//end for
            //print income
            for (int p=0;p<numRTypes;p++){
                pw.print(incomeTotals[p]+",");
            }//end for
            //print xR-totals
            for (int p=0;p<numRTypes;p++){
                pw.print(xRTotals[p]+",");
            }//end for
            //print tR-totals
            for (int p=0;p<numRTypes;p++){
                pw.print(tRTotals[p]+",");
            }//end for
            //print xS-totals
            for (int p=0;p<numRTypes;p++){
                pw.print(xSTotals[p]+",");
            }//end for
            //print tS-totals
            for (int p=0;p<numRTypes;p++){
                pw.print(tSTotals[p]+",");
            }//end for
            //print percent similar
            pw.println(percentSimilar);

            //write to AgentProfile.csv
            for (int ii=0;ii<mars.numberOfAgents;ii++){

            // One row per agent, tagged with runCounter so rows can be matched to the summary
            // file; the sacrifice column is looked up by the agent's type.
            pwAgent.println(beta + "," + meanWage +","+stdDevWageRatio+"," + incomeDistribution + "," + gammaC + "," + mars.agents[ii].ID+","+mars.agents[ii].Utility+","+mars.agents[ii].R+","+
                    mars.agents[ii].S+","+mars.agents[ii].wage+","+mars.agents[ii].xS+","+mars.agents[ii].xR+","+mars.agents[ii].tS+","+
                    mars.agents[ii].tR+","+mars.sacrifices[mars.agents[ii].rType]+","+mars.agents[ii].rType+","+
                    mars.agents[ii].income+","+omega+","+omegaSacrifice+","+neighborhoodRadius + ","+g+","+
                    s_a +"," + r_a +","+  b_s +","+ b_k +"," + alpha +","+ pS +","+ pR+","+runCounter);

            }//end write to Agent Profile
      
        }}}}}//end loop for N betas


            // Closing flushes the buffered rows; nothing is written out before this point is
            // guaranteed to be on disk.
            pw.close();
            pwAgent.close();

        } catch (IOException e) {
            // Any failure to open or write either file ends the program with status 1.
            e.printStackTrace();
            System.exit(1);
        }

        // Exits explicitly with status 0 once both files are closed.
        System.exit(0);
    }

}//end MARS class
