/*
 * Runs the MARS simulation in a MASON window: a 2D display of agents on the model's lattice and a
 * time-series chart of thirty values read from mars.meanPercFullR. init builds both frames, so it
 * must run before start or load, which call setupPortrayals and then setupChart. setupChart
 * schedules a Steppable that runs after each model step, adds one point per series at the current
 * schedule time, and recolours every agent from its rType. quit disposes both frames.
 */
package PriviNor;

import java.awt.Color;

import javax.swing.JFrame;

import org.jfree.data.xy.XYSeries;

import sim.display.Console;
import sim.display.Controller;
import sim.display.Display2D;
import sim.display.GUIState;
import sim.engine.SimState;
import sim.engine.Steppable;
import sim.portrayal.Inspector;
import sim.portrayal.grid.SparseGridPortrayal2D;
import sim.portrayal.simple.OvalPortrayal2D;
import sim.util.media.chart.TimeSeriesChartGenerator;

public class MARSWithUI extends GUIState 
{
	/**
	 * Created in init; setupChart clears and refills it, so init must have run before start or
	 * load.
	 */
	public TimeSeriesChartGenerator chart;
	/**
	 * Series k receives mars.meanPercFullR[k], for k from 0 to 29. setupChart replaces these
	 * fields on each run, and the Steppable reads them when it runs, so points always go to the
	 * newest series.
	 */
	public XYSeries seriesR0;
	public XYSeries seriesR1;
	public XYSeries seriesR2;
	public XYSeries seriesR3;
	public XYSeries seriesR4;
	public XYSeries seriesR5;
	public XYSeries seriesR6;
	public XYSeries seriesR7;
	public XYSeries seriesR8;
	public XYSeries seriesR9;
	public XYSeries seriesR10;
	public XYSeries seriesR11;
	public XYSeries seriesR12;
	public XYSeries seriesR13;
	public XYSeries seriesR14;
	public XYSeries seriesR15;
	public XYSeries seriesR16;
	public XYSeries seriesR17;
	public XYSeries seriesR18;
	public XYSeries seriesR19;
	public XYSeries seriesR20;
	public XYSeries seriesR21;
	public XYSeries seriesR22;
	public XYSeries seriesR23;
	public XYSeries seriesR24;
	public XYSeries seriesR25;
	public XYSeries seriesR26;
	public XYSeries seriesR27;
	public XYSeries seriesR28;
	public XYSeries seriesR29;
		
	public Display2D display;
	public JFrame displayFrame;
	public JFrame chartFrame;
	/**
	 * Shared by setupPortrayals and the after-step Steppable. init attaches it to the display, and
	 * setupPortrayals points it at the current lattice.
	 */
	public  SparseGridPortrayal2D agentsPortrayal = new SparseGridPortrayal2D();
	
	/**
	 * Holds thirty entries indexed by rType modulo 30, so types k and k+30 share a colour and
	 * differ only in oval size. For example, rType 4 and rType 34 both map to colors[4],
	 * Color.green. An rType outside 0 to 59 would fall outside the array.
	 */
	public static Color[] colors = {Color.blue.darker(), Color.blue, Color.blue.brighter(), 
									Color.green.darker(), Color.green, Color.green.brighter(), 
									Color.gray.darker(), Color.gray, Color.gray.brighter(),
									Color.lightGray.darker(), Color.lightGray, Color.lightGray.brighter(),
									Color.white.darker(), Color.white, Color.white.brighter(),
									Color.yellow.brighter(), Color.yellow, Color.yellow.darker(), 
									Color.orange.brighter(), Color.orange, Color.orange.darker(), 
									Color.pink.brighter(), Color.pink, Color.pink.darker(),
									Color.magenta.brighter(), Color.magenta, Color.magenta.darker(),
									Color.red.brighter(), Color.red, Color.red.darker()};



	
	public MARSWithUI() 
	{ 
		// Seeding with the current time gives each launch a different random run.
		super(new MARS(System.currentTimeMillis())); 
		mars = (MARS)state;
	}
	
	public MARSWithUI(SimState state) 
	{ 
		super(state); 
		mars = (MARS)state;
	}
	
	
	public static void main(String[] args)
	{
		MARSWithUI m = new MARSWithUI();
		Console c = new Console(m);
		c.setVisible(true);
	}
	
	public void start()
	{
		// The model starts first, so its lattice and agents exist before the portrayals read them.
		super.start();
		setupPortrayals();
		setupChart();
	}

	/**
	 * Builds the chart's series and registers the Steppable that charts and recolours after every
	 * model step; start() and load() both call it.
	 */
	public void setupChart()
	{
		// The series are replaced on every start and load, so points from the previous run are dropped.
		chart.removeAllSeries();
		
		// The false argument turns off auto-sorting, so points stay in the order they are added,
		// which is increasing schedule time.
		seriesR0 = new XYSeries("Mean R0",false);
		seriesR1 = new XYSeries("Mean R1",false);
		seriesR2 = new XYSeries("Mean R2",false);
		seriesR3 = new XYSeries("Mean R3",false);
		seriesR4 = new XYSeries("Mean R4",false);
		seriesR5 = new XYSeries("Mean R5",false);
		seriesR6 = new XYSeries("Mean R6",false);
		seriesR7 = new XYSeries("Mean R7",false);
		seriesR8 = new XYSeries("Mean R8",false);
		seriesR9 = new XYSeries("Mean R9",false);
		seriesR10 = new XYSeries("Mean R10",false);
		seriesR11 = new XYSeries("Mean R11",false);
		seriesR12 = new XYSeries("Mean R12",false);
		seriesR13 = new XYSeries("Mean R13",false);
		seriesR14 = new XYSeries("Mean R14",false);
		seriesR15 = new XYSeries("Mean R15",false);
		seriesR16 = new XYSeries("Mean R16",false);
		seriesR17 = new XYSeries("Mean R17",false);
		seriesR18 = new XYSeries("Mean R18",false);
		seriesR19 = new XYSeries("Mean R19",false);
		seriesR20 = new XYSeries("Mean R20",false);
		seriesR21 = new XYSeries("Mean R21",false);
		seriesR22 = new XYSeries("Mean R22",false);
		seriesR23 = new XYSeries("Mean R23",false);
		seriesR24 = new XYSeries("Mean R24",false);
		seriesR25 = new XYSeries("Mean R25",false);
		seriesR26 = new XYSeries("Mean R26",false);
		seriesR27 = new XYSeries("Mean R27",false);
		seriesR28 = new XYSeries("Mean R28",false);
		seriesR29 = new XYSeries("Mean R29",false);
		
		chart.addSeries(seriesR0, null);
		chart.addSeries(seriesR1, null);
		chart.addSeries(seriesR2, null);
		chart.addSeries(seriesR3, null);
		chart.addSeries(seriesR4, null);
		chart.addSeries(seriesR5, null);
		chart.addSeries(seriesR6, null);
		chart.addSeries(seriesR7, null);
		chart.addSeries(seriesR8, null);
		chart.addSeries(seriesR9, null);
		chart.addSeries(seriesR10, null);
		chart.addSeries(seriesR11, null);
		chart.addSeries(seriesR12, null);
		chart.addSeries(seriesR13, null);
		chart.addSeries(seriesR14, null);
		chart.addSeries(seriesR15, null);
		chart.addSeries(seriesR16, null);
		chart.addSeries(seriesR17, null);
		chart.addSeries(seriesR18, null);
		chart.addSeries(seriesR19, null);
		chart.addSeries(seriesR20, null);
		chart.addSeries(seriesR21, null);
		chart.addSeries(seriesR22, null);
		chart.addSeries(seriesR23, null);
		chart.addSeries(seriesR24, null);
		chart.addSeries(seriesR25, null);
		chart.addSeries(seriesR26, null);
		chart.addSeries(seriesR27, null);
		chart.addSeries(seriesR28, null);
		chart.addSeries(seriesR29, null);

		// The true argument runs this after the model's own step in every tick, so it charts the
		// values that step has just computed.
		scheduleImmediateRepeat(true, new Steppable()
		{
			public void step(SimState state)
			{
				MARS mars = (MARS)state;
				
				double x = state.schedule.time();
				
				double y0 = mars.meanPercFullR[0];
				double y1 = mars.meanPercFullR[1];
				double y2 = mars.meanPercFullR[2];
				double y3 = mars.meanPercFullR[3];
				double y4 = mars.meanPercFullR[4];
				double y5 = mars.meanPercFullR[5];
				double y6 = mars.meanPercFullR[6];
				double y7 = mars.meanPercFullR[7];
				double y8 = mars.meanPercFullR[8];
				double y9 = mars.meanPercFullR[9];
				double y10 = mars.meanPercFullR[10];
				double y11 = mars.meanPercFullR[11];
				double y12 = mars.meanPercFullR[12];
				double y13 = mars.meanPercFullR[13];
				double y14 = mars.meanPercFullR[14];
				double y15 = mars.meanPercFullR[15];
				double y16 = mars.meanPercFullR[16];
				double y17 = mars.meanPercFullR[17];
				double y18 = mars.meanPercFullR[18];
				double y19 = mars.meanPercFullR[19];
				double y20 = mars.meanPercFullR[20];
				double y21 = mars.meanPercFullR[21];
				double y22 = mars.meanPercFullR[22];
				double y23 = mars.meanPercFullR[23];
				double y24 = mars.meanPercFullR[24];
				double y25 = mars.meanPercFullR[25];
				double y26 = mars.meanPercFullR[26];
				double y27 = mars.meanPercFullR[27];
				double y28 = mars.meanPercFullR[28];
				double y29 = mars.meanPercFullR[29];
			
				// Passing true notifies listeners, so the chart redraws as each point arrives.
				seriesR0.add(x,y0,true);
				seriesR1.add(x,y1,true);
				seriesR2.add(x,y2,true);
				seriesR3.add(x,y3,true);
				seriesR4.add(x,y4,true);
				seriesR5.add(x,y5,true);
				seriesR6.add(x,y6,true);
				seriesR7.add(x,y7,true);
				seriesR8.add(x,y8,true);
				seriesR9.add(x,y9,true);
				seriesR10.add(x,y10,true);
				seriesR11.add(x,y11,true);
				seriesR12.add(x,y12,true);
				seriesR13.add(x,y13,true);
				seriesR14.add(x,y14,true);
				seriesR15.add(x,y15,true);
				seriesR16.add(x,y16,true);
				seriesR17.add(x,y17,true);
				seriesR18.add(x,y18,true);
				seriesR19.add(x,y19,true);
				seriesR20.add(x,y20,true);
				seriesR21.add(x,y21,true);
				seriesR22.add(x,y22,true);
				seriesR23.add(x,y23,true);
				seriesR24.add(x,y24,true);
				seriesR25.add(x,y25,true);
				seriesR26.add(x,y26,true);
				seriesR27.add(x,y27,true);
				seriesR28.add(x,y28,true);
				seriesR29.add(x,y29,true);		
				
				// The portrayals are rebuilt each step because an agent's rType can change between
				// steps. The rule matches setupPortrayals: rType 5 gives colors[5] at scale 0.9,
				// and rType 35 gives the same colour at full size.
				for (int i = 0; i < mars.numberOfAgents; i++)
				{		
					if (mars.agents[i].rType < 30)
					{
					agentsPortrayal.setPortrayalForObject(mars.agents[i], new OvalPortrayal2D(colors[mars.agents[i].rType], .9));
					}
					else agentsPortrayal.setPortrayalForObject(mars.agents[i], new OvalPortrayal2D(colors[mars.agents[i].rType - 30]));
				}
				
			}
		});
	}
	
		
	/**
	 * Loading a checkpoint replaces state, so mars must follow it and the portrayals must be rebuilt
	 * against the restored lattice and agents. finish() dropped the after-step Steppable, so the
	 * chart is set up again as in start().
	 */
	public void load(SimState state)
	{
		super.load(state);
		mars = (MARS)state;
		setupPortrayals();
		setupChart();
	}
	
	public void setupPortrayals()
	{
		// Uses state directly; it is the same object as mars.
		agentsPortrayal.setField(((MARS)state).lattice);
						
		for (int i = 0; i < mars.numberOfAgents; i++)
		{		
			if (mars.agents[i].rType < 30) 
			{
				agentsPortrayal.setPortrayalForObject(mars.agents[i], new OvalPortrayal2D(colors[mars.agents[i].rType], .9)); 			
			}
			else agentsPortrayal.setPortrayalForObject(mars.agents[i], new OvalPortrayal2D(colors[mars.agents[i].rType - 30])); 
		}
		
		// Reset and repaint make the display show the new field and its agents at once, before the
		// first step.
		display.reset();
		display.repaint();	
	}
	
	
	public void init(Controller c)
	{
		super.init(c);

		// The window size comes from Settings (400 by 400 there). The final argument of 1 redraws
		// the display every step.
		display = new Display2D(Settings.WIN_WIDTH, Settings.WIN_LENGTH, this, 1);
		displayFrame=display.createFrame();
		c.registerFrame(displayFrame); // register the frame so it appears in the "Display" list
		displayFrame.setVisible(true);
		display.attach(agentsPortrayal, "Agents");
		display.setBackdrop(Color.black);
		
		chart = new TimeSeriesChartGenerator();
		chart.setTitle("Religious Commitment as Percent of Full Income");
		chart.setRangeAxisLabel("R/FI");
		chart.setDomainAxisLabel("Time");
		
		// The frame is built with this GUIState so the chart belongs to this simulation. pack runs
		// after show to size the frame to its contents.
		chartFrame = chart.createFrame(this);
		chartFrame.show();
		chartFrame.pack();		
		c.registerFrame(chartFrame);
	}
	
	/**
	 * Frames are disposed and the references set to null so no stale window or display stays
	 * reachable after the run ends.
	 */
	public void quit()
	{
		super.quit();
		
		if (displayFrame!=null) displayFrame.dispose();
		displayFrame = null;  // let gc
		if (chartFrame!=null) chartFrame.dispose();
		chartFrame = null;
		display = null;
	}
	
	/**
	 * Supplies the title text that MASON's console shows for this simulation.
	 */
	public static String getName() 
	{ 
		 return "MARS Sacrifice and Stigma Model"; 
	}
	
	 /**
	  * Exposes the MARS model itself, so its properties appear in the console's model inspector.
	  */
	 public Object getSimulationInspectedObject() 
	 { 
		 return state; 
	 }
	
	 public Inspector getInspector()
	 {
		 Inspector i = super.getInspector();
		 // Marked volatile so the inspector refreshes its values on every step instead of showing
		 // a snapshot.
		 i.setVolatile(true);
		 return i;
		 
	 }
	
	/**
	 * Always the same object as state; both constructors and load() set it.
	 */
	public MARS mars;
	
	 Thread timer = null;
}
