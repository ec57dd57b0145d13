/*
 * Reads the command line for an optimization run and either prints the version, prints help, or
 * builds an OptimizationExection from the parsed options and runs it. main builds a user option
 * set and an advanced set, merges them, and dispatches on the first argument alone. A regular run
 * parses against the merged set, takes each missing or valueless option from a fixed default
 * through parseStringArgCmd, turns the numeric ones into integers and calls exec. A parse failure
 * logs the message and exits with status 1.
 */
package execution;

import constants.ExecutionConsts;

import dsp.common.SystemSettings;
import dsp.common.TestOptions;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class MainOpt
{
    /**
     * Printed alone by --version and shown as the first line of the help header.
     */
    private static final String RELEASE_VERSION = "1.0.0";

    private static final String FILE_PATH_ARG = "filePath";
    // the output dir
    private static final String OUT_DIR_ARG = "outDirPath";

    // flags for debug and test mode
    private static final String DEBUG_ARG = "debug";
    private static final String TEST_ARG = "test";

    // Log levels
    private static final String LOG_LEVEL_ARG = "log";
    //opt
    private static final String OPTIMIZATION_LEVEL_ARG = "opt";
    // Protium Mode
    private static final String PROTIUM_MODE_ARG = "prot";

    // Breakpoint range
    private static final String BREAKPOINTS_FROM_FLN_NUM_ARG = "bpFrom";
    private static final String BREAKPOINTS_TO_FLN_NUM_ARG = "bpTo";

    // help
    private static final String VERSION_ARG = "version";
    private static final String HELP_ARG = "help";

    public static void main(String[] args)
    {
        // the first argument selects version, help or a regular run
        String arg0 =  args.length > 0 ? args[0] : "";
        // Help is printed from the user options alone, while a regular run parses the merged set,
        // so advanced options work but are not listed in help.
        Options userOptions = getUserOptions();
        Options advOptions = getAdvancedOptions();
        Options totalOptions = uniteOptions(userOptions, advOptions);

        switch(arg0)
        {
            // Matched only as the exact first argument; a later "--version" reaches the default
            // branch, parses as a known option and is ignored there.
            case "--" + VERSION_ARG:
            {
                TestOptions.getInstance().logger.info(RELEASE_VERSION);

                break;
            }
            case "--" + HELP_ARG:
            {
                HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp("DspOptConv", getHelpHeader(),
                        userOptions, getHelpFooter());

                break;
            }
            default:
            {
                parseArguments(args, totalOptions);
                break;
            }
        }
    }

    private static void parseArguments(String[] args, Options options)
    {
        CommandLineParser parser = new DefaultParser();
        try
        {
            // With stopAtNonOption set to true, the first token that is not a known option ends
            // parsing instead of throwing, and it and every later token are left as plain
            // arguments that nothing here reads.
            CommandLine cmd = parser.parse(options, args, true);

            boolean debugMode = false;
            boolean testMode = false;
            boolean protiumMode = false;

            // With no -o given, a null output path is passed to OptimizationExection.
            String outDirPath = parseStringArgCmd(cmd, OUT_DIR_ARG, null);
            if (cmd.hasOption(DEBUG_ARG))
            {
                debugMode = true;
            }

            if (cmd.hasOption(TEST_ARG))
            {
                testMode = true;
            }

            String logLevel = parseStringArgCmd(cmd, LOG_LEVEL_ARG, "off");

            // The default comes from ExecutionConsts.defaulOptLevel as a string and is turned back
            // into an integer by Integer.valueOf below.
            String optLevel = parseStringArgCmd(cmd, OPTIMIZATION_LEVEL_ARG, ExecutionConsts.defaulOptLevel.toString());

            // Both bounds default to 256, so a bare -bpFrom or a missing -bpTo both give 256.
            String bpFrom = parseStringArgCmd(cmd, BREAKPOINTS_FROM_FLN_NUM_ARG, "256");
            String bpTo = parseStringArgCmd(cmd, BREAKPOINTS_TO_FLN_NUM_ARG, "256");

            if (cmd.hasOption(PROTIUM_MODE_ARG))
            {
                protiumMode = true;
            }


            // Arguments follow the constructor's order: output dir, debug, test, log level,
            // optimization level, protium, breakpoint from, breakpoint to.
            OptimizationExection optimizationExec = new OptimizationExection(outDirPath, debugMode, testMode, logLevel, Integer.valueOf(optLevel),
                    protiumMode, Integer.valueOf(bpFrom), Integer.valueOf(bpTo));

            optimizationExec.exec();
        }
        catch(ParseException e)
        {
            // For example, "-o" as the last token throws here, because -o requires a value that is
            // not optional.
            TestOptions.getInstance().logger.error(e.getMessage());
            System.exit(1);
        }
    }

    private static Options getUserOptions()
    {
        Options options = new Options();

        // Output Dir
        Option outDirPath = new Option("o", OUT_DIR_ARG, true, "the output dir path");
        outDirPath.setArgName("OUTPUT DIR PATH");
        outDirPath.setRequired(false);
        options.addOption(outDirPath);


        // Built with long names only, so only --help and --version match, with no short form.
        Option help = Option.builder().longOpt(HELP_ARG).desc("help information")
                .required(false).build();
        options.addOption(help);

        Option version = Option.builder().longOpt(VERSION_ARG).desc("version information")
                .required(false).build();
        options.addOption(version);

        return options;
    }


    private static Options getAdvancedOptions()
    {
        Options options = new Options();

        Option isDebugMode = new Option("d", DEBUG_ARG, false, "boolean, debugMode enable flag");
        isDebugMode.setRequired(false);
        options.addOption(isDebugMode);

        // The same string serves as short and long name, so both -test and --test set test mode.
        Option isTestMode = new Option(TEST_ARG, TEST_ARG, false, "boolean, testMode enable flag");
        isTestMode.setRequired(false);
        options.addOption(isTestMode);

        // Given only one name, "log" is the short name, so it is written -log and has no long
        // form.
        Option logLevel = new Option(LOG_LEVEL_ARG, true, "boolean, log file flag");
        logLevel.setRequired(false);
        // An optional value lets -log appear alone; parseStringArgCmd then falls back to "off".
        logLevel.setOptionalArg(true);
        options.addOption(logLevel);

        Option optLevel = new Option(OPTIMIZATION_LEVEL_ARG, true, "integer, 0=OFF, 1=ON");
        optLevel.setRequired(false);
        optLevel.setOptionalArg(true);
        options.addOption(optLevel);

        // Takes no value; presence alone turns protium mode on.
        Option simulatorMode = new Option(PROTIUM_MODE_ARG, false, "boolean , protium mode flag");
        simulatorMode.setRequired(false);
        options.addOption(simulatorMode);

        // Breakpoint range
        Option bpFrom = new Option(BREAKPOINTS_FROM_FLN_NUM_ARG, true, "integer, 0=OFF, 1=ON");
        bpFrom.setRequired(false);
        bpFrom.setOptionalArg(true);
        options.addOption(bpFrom);

        Option bpTo = new Option(BREAKPOINTS_TO_FLN_NUM_ARG, true, "integer, 0=OFF, 1=ON");
        bpTo.setRequired(false);
        bpTo.setOptionalArg(true);
        options.addOption(bpTo);

        return options;
    }


    private static Options uniteOptions(Options options1, Options options2)
    {
        // Options from both sets are copied into a new set, and since no names overlap, no entry
        // replaces another.
        Options outOptions = new Options();

        for (Option option: options1.getOptions())
        {
            outOptions.addOption(option);
        }

        for (Option option: options2.getOptions())
        {
            outOptions.addOption(option);
        }

        return outOptions;
    }

    private static String getHelpHeader()
    {
        return RELEASE_VERSION + SystemSettings.LINE_SEP +
                "DspOptConv(c) 2022 Acme Chip Works";
    }

    private static String getHelpFooter()
    {
        // Shows usage with only -o, the main user option.
        return "Generating optConfigurationBank " + SystemSettings.LINE_SEP +
                "> DspOptConv -o <output_directory_path>";
    }

    // returns the option's value, or the default when the option is absent or given without a value
    private static String parseStringArgCmd(CommandLine cmd, String paramName, String defaultArgValue)
    {
        // Traced: no -log gives "off" without entering the check; "-log debug" gives "debug"; a
        // bare "-log" passes hasOption, gets null from getOptionValue and falls back to "off".
        String retVal = defaultArgValue;
        if (cmd.hasOption(paramName))
        {
            retVal = cmd.getOptionValue(paramName);
            if (retVal == null)
            {
                retVal = defaultArgValue;
            }
        }

        return retVal;
    }
}
