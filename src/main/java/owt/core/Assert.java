/*
 * Routes messages to standard output and ends the process on fatal errors, after printing the
 * stack trace and showing a dialog.
 */
package owt.core;

import javax.swing.JOptionPane;

/**
 * The logging and alerting function
 */
public class Assert
{
	public static Assert self = new Assert();
	
	private Assert()
	{
		
	}
	public static void logInfo(String msg)
	{
		
		System.out.println("[LOG]:"+msg);
	}
	public static void logWarning(Exception e, String msg)
	{
		System.out.println("[WARNING]:"+msg+" "+e);
	}
	public static void logFatal(Exception e, String msg)
	{
		e.printStackTrace();
		JOptionPane.showMessageDialog(null, "Fatal Error:" + msg+"(Report to maintainer@owt.example)");
		// Runs only once the modal dialog is dismissed, then stops the process with status -1.
		System.exit(-1);
	}
	public static void logWarning(String msg)
	{
		System.out.println("[WARNING]:"+msg);
	}

}
