package PriviNor;

/**
 * Global model parameters held as mutable statics. A change here affects every model instance in
 * the JVM.
 */
public class Settings
  {
    public static int STEPS = 100;
    public static int HEIGHT = 33;
    public static int WIDTH = 33;
    public static double BETA = .7;
    public static int DENSITY = 100;
    /**
     * MARSWithUI has only 30 colors and maps types 30 to 59 back onto them, so a value above 60
     * makes the display index past the table.
     */
    public static int NUMBER_OF_RTYPES = 60;
    public static double MAXIMUM_SACRIFICE = 0.9;
    public static int TOTAL_TIME = 16;
    public static double S_A = .7;
    public static double R_A = .3;
    public static double B_S = 1.0; //Benefit from sacrifice
    public static double B_K = 1.0; //Benefit from social capital
    public static double G = 1.25; //Returns to scale in social capital
    public static int LAMDA = 1; //Exponent for social relationship structure in benefit of S and K function
    public static double ALPHA = .3; //Urgency in satisfying need function
    public static double PRICE_S = 1.0; // Price of sacrifice
    public static double PRICE_R = 1.0; // Price of religion
    public static int MOBILITY = 0; //Mobility constraint
    public static int SEARCH_SIZE = 1; //number of agents sampled in each step
    public static double MEAN_WAGE = 4.0; //Mean wage in the model
    public static double STANDARD_DEVIATION_WAGE_RATIO = 1.0; //Ratio of the standard deviation over the mean
    public static int INCOME_DISTRIBUTION = 5; //Selects the income distribution
    public static int GAMMA_C = 0; //Exponent of cross section factor in distribution of welfare
	public static double ERROR = 0.0; // Percent error in estimating minimum mass and need
	public static int NASH_LOOP_SIZE = 5; // NASH loop size
	public static double GMS_CONVERGENCE_DIFFERENCE_RATIO = 0.001; // Convergence percent in the difference between the first and second minimization 
	public static int NEIGHBORHOOD_RADIUS = 1; // Neighborhood radius
	/**
	 * Pixel size of the agent display window, passed to Display2D.
	 */
	public static int WIN_WIDTH = 400;
	public static int WIN_LENGTH = 400;
	public static int UTIL_PROFILE_SIZE = 500;
	/**
	 * With the default 0.0, OMEGA and OMEGA_EXP presumably have no effect until OMEGA is set
	 * nonzero.
	 */
	public static double OMEGA = 0.0; // decreasing returns to scale of social structure
	public static double OMEGA_EXP = 1.0; // exponent of decreasing returns
	public static int OMEGA_SACRIFICE = 1; // 0 = Omega affects sacrifice, 1 = Omega affects commitment
  }
