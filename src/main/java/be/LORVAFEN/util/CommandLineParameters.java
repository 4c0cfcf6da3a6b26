package be.LORVAFEN.util;

import java.util.Properties;

/**
 * This class holds the parameters given on a command line, over a set of defaults.
 */
public class CommandLineParameters
		extends
			Properties
{

	private static final long serialVersionUID = 1L;

	/**
	 * Reads the command line arguments. An argument NAME=VALUE, split at its first '=', sets the parameter NAME,
	 * trimmed and upper-cased, to VALUE. An argument without '=' is the value of the parameter
	 * <code>bareArgumentName</code>.
	 * 
	 * @param args The command line arguments.
	 * 
	 * @param bareArgumentName The name of the parameter that an argument without '=' sets.
	 * 
	 * @param defaults The properties that parameters not given on the command line fall back to.
	 * 
	 * @return the command line parameters.
	 */
	public static CommandLineParameters getCommandLineParameters(String[] args, String bareArgumentName, Properties defaults)
	{
		// Properties consults these defaults only through getProperty, not through get or keySet.
		CommandLineParameters commandLineParameters = new CommandLineParameters(defaults);

		for(String arg : args)
		{
			int equalsPosition = arg.indexOf('=');
			// A later bare argument replaces an earlier one. The same goes for a repeated name.
			if(equalsPosition < 0)
				commandLineParameters.setProperty(bareArgumentName, arg);
			else
				commandLineParameters.setProperty(arg.substring(0, equalsPosition).trim().toUpperCase(), arg.substring(equalsPosition + 1));
		}

		return commandLineParameters;
	}

	private CommandLineParameters(Properties defaults)
	{
		super(defaults);
	}

}
