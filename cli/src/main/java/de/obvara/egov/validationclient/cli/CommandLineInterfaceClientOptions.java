/*
 * Parses command-line arguments in three picocli passes over the same array. The first two passes
 * tolerate unknown arguments and only pick up -list and the -i config file. That file can supply
 * mandator, validator_url, proxy_host and proxy_port as fallbacks. The third pass fills the real
 * options object and adds -c/-s, -m and -u in code, so their required flags can depend on -list
 * and on what the config file already defined. The getters for mandator, URL and proxy return the
 * command-line value when one was given and the config value otherwise.
 */
package de.obvara.egov.validationclient.cli;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import picocli.CommandLine;
import picocli.CommandLine.Model;

/**
 * Abstraction of the command line arguments.
 */
@CommandLine.Command(
		name = "validate",
		separator = " ")
public class CommandLineInterfaceClientOptions {

	/**
	 * Holds only values read from the config file; the second parse pass fills it, and the final
	 * options object falls back to it.
	 */
	private static class ConfigOptions {

		private String mandator;

		private OptionProxy proxy;

		private String url;

		public String getMandator() {
			return mandator;
		}

		public OptionProxy getProxy() {
			return proxy;
		}

		public String getValidatorUrl() {
			return url;
		}

		/**
		 * Picocli calls this method as the option's setter with the file name, so the file is read
		 * while parsing. A missing file or a non-numeric proxy_port fails the parse, and a proxy
		 * is built only when both host and port are present.
		 */
		@CommandLine.Option(
				names = { "-i", "--config" })
		private void setConfig(String filename) throws IOException {
			Properties config = new Properties();
			try (InputStream inStream = new FileInputStream(filename)) {
				config.load(inStream);
			}

			mandator = config.getProperty("mandator");
			url = config.getProperty("validator_url");

			String proxyHost = config.getProperty("proxy_host");
			String proxyPort = config.getProperty("proxy_port");
			if (proxyHost != null && proxyPort != null) {
				proxy = new OptionProxy(proxyHost, Integer.parseInt(proxyPort));
			}
		}

	}

	/**
	 * Read in the first pass because -list changes which options the final pass requires.
	 */
	private static class ListOptions {
		@CommandLine.Option(
				names = "-list")
		private boolean list;

		public boolean isList() {
			return list;
		}
	}

	/**
	 * Parse args into options.
	 */
	public static CommandLineInterfaceClientOptions buildFromArgs(String[] args) {
		final CommandLineInterfaceClientOptions options;

		ListOptions listOptions = new ListOptions();
		CommandLine commandLine = new CommandLine(listOptions);
		// Overwriting lets a repeated option keep its last value, and allowing unmatched arguments
		// makes this pass skip every option it does not declare.
		commandLine.setOverwrittenOptionsAllowed(true);
		commandLine.setUnmatchedArgumentsAllowed(true);
		commandLine.parseArgs(args);

		ConfigOptions configOptions = new ConfigOptions();
		{
			commandLine = new CommandLine(configOptions);
			commandLine.setOverwrittenOptionsAllowed(true);
			commandLine.setUnmatchedArgumentsAllowed(true);
			commandLine.parseArgs(args);
		}

		// configOptions must be attached before the final parse so the getters can fall back to
		// config values.
		options = new CommandLineInterfaceClientOptions();
		options.setConfigOptions(configOptions);

		commandLine = new CommandLine(options);
		commandLine.setOverwrittenOptionsAllowed(true);
		Model.CommandSpec commandSpec = commandLine.getCommandSpec();

		// Defined in code because their required status depends on earlier passes. The anonymous
		// setters write straight into the final options object. Being exclusive, the group rejects
		// giving both -c and -s.
		Model.ArgGroupSpec.Builder scopeSpecBuilder = Model.ArgGroupSpec.builder()//
				.exclusive(true)//
				.addArg(Model.OptionSpec.builder("-c", "--container-check")//
						.description(
								"Container check, validates all signatures in the pdf file. The option -c is mutually exclusive with -s.")//
						.type(Boolean.class) //
						.setter(new Model.ISetter() {
							@Override
							public <T> T set(T value) throws Exception {
								options.containerCheck = (Boolean) value;
								return null;
							}
						})//
						.build())//
				.addArg(Model.OptionSpec.builder("-s", "--signature")//
						.paramLabel("<signaturename>")//
						.description(
								"Name of a signature to check in this pdf file (e.g. Signature1). Works only for not nested documents. The option -s is mutually exclusive with -c.")//
						.type(String.class) //
						.setter(new Model.ISetter() {
							@Override
							public <T> T set(T value) throws Exception {
								options.signature = (String) value;
								return null;
							}
						})//
						.build());
		// With -list, both -c and -s are optional; otherwise exactly one of them must be given.
		if (!listOptions.isList()) {
			scopeSpecBuilder.multiplicity("1");
		}
		commandSpec.addArgGroup(scopeSpecBuilder.build());

		Model.OptionSpec.Builder mandatorSpecBuilder = Model.OptionSpec.builder("-m", "--mandator")//
				.description(
						"mandator to use, e.g. Qualified, FullQualified, Strafregisterauszug, or BAKOM (Can also be defined in config file)")//
				.type(String.class).setter(new Model.ISetter() {
					@Override
					public <T> T set(T value) throws Exception {
						options.mandator = (String) value;
						return null;
					}
				})//
		;
		// we need to set required if the value is not defined in the config file
		if (!listOptions.isList() && configOptions.getMandator() == null) {
			mandatorSpecBuilder.required(true);
		}
		commandSpec.add(mandatorSpecBuilder.build());

		Model.OptionSpec.Builder urlSpecBuilder = Model.OptionSpec.builder("-u", "--url")//
				.description("URL of the validation webservice. (Can also be defined in config file)")//
				.type(String.class).setter(new Model.ISetter() {
					@Override
					public <T> T set(T value) throws Exception {
						options.url = (String) value;
						return null;
					}
				})//
		;
		// Unlike the mandator, the URL is required even with -list when the config lacks
		// validator_url; for example "-list -f a.pdf" with no -i fails for missing -u.
		if (configOptions.getValidatorUrl() == null) {
			urlSpecBuilder.required(true);
		}
		commandSpec.add(urlSpecBuilder.build());

		// This pass does not allow unmatched arguments, so any unknown option raises
		// ParameterException; -list and -i are declared again below as fields so this pass accepts
		// them.
		commandLine.parseArgs(args);

		return options;
	}

	@CommandLine.Option(
			names = { "-E", "--cert" },
			converter = OptionCertificate.OptionCertificateConverter.class,
			paramLabel = "<certificate[:password]>",
			description = "File name and optional password to use for client certificate authentication. Supported file types are PKCS12 and JKS.")
	private OptionCertificate certificate;

	/**
	 * Declared so the final parse accepts -i and its argument; ConfigOptions reads the file
	 * itself.
	 */
	@CommandLine.Option(
			names = { "-i", "--config" },
			paramLabel = "<filename>",
			description = "Name of configfile to use.")
	private String configIgnore;

	private ConfigOptions configOptions;

	/**
	 * Set only through the -c setter built in buildFromArgs.
	 */
	private boolean containerCheck;

	@CommandLine.Option(
			names = { "-d", "--dump" },
			description = "Logs the JSON object of the request and response.")
	private boolean dump;

	@CommandLine.Option(
			names = { "-l", "--lang" },
			defaultValue = "de",
			description = "get pdf report in the given language, supported codes: de, fr, it, en."
					+ " This is an optional parameter, if omitted de is used.")
	private OptionLang lang;

	@CommandLine.Option(
			names = { "-suo", "--serviceuserorganization" },
			description = "organization of the user requesting the validation")
	private String serviceUserOrganization;

	@CommandLine.Option(
			names = { "-sun", "--serviceusername" },
			description = "name of the user requesting the validation")
	private String serviceUserName;

	/**
	 * Declared again so the strict final parse accepts -list; it ends up with the same value as in
	 * ListOptions.
	 */
	@CommandLine.Option(
			names = "-list",
			description = "List digital signatures of given PDF file")
	private boolean list;

	/**
	 * Option defined only via code
	 */
	private String mandator;

	@CommandLine.Option(
			names = { "-rs", "--outputstyle" },
			paramLabel = "<style>",
			description = "Defines the style of the generated pdf report, either a container with a report per signature or one report for all."
					+ "The valid options are: -rs single or -rs container. The option can be omitted, default is single mode.")
	private String outputstyle;

	@CommandLine.Option(
			names = { "-pw", "--password" },
			description = "password for the basic authentication")
	private String password;

	/**
	 * Required in every mode, including -list.
	 */
	@CommandLine.Option(
			names = { "-f", "--pdffile" },
			required = true,
			paramLabel = "<filename>",
			description = "file to validate")
	private String pdffile;

	@CommandLine.Option(
			names = { "-p", "--proxy" },
			converter = OptionProxy.OptionProxyConverter.class,
			paramLabel = "<proxyhost:proxyport:proxyuser:proxypass>",
			description = "HTTP Proxy host and port to use for accessing the validation webservice. If not present,"
					+ " the Java System Properties are checked. For authentication use the format proxy:port:user:password")
	private OptionProxy proxy;

	@CommandLine.Option(
			names = { "-o", "--report" },
			paramLabel = "<filename>",
			description = "pdf report will be saved at the given name")
	private String report;

	/**
	 * Option defined only via code
	 */
	private String signature;

	@CommandLine.Option(
			names = { "-e", "--unsigned" },
			description = "Generate report even for unsigned files")
	private boolean unsigned;

	/**
	 * Option defined only via code
	 */
	private String url;

	@CommandLine.Option(
			names = { "-un", "--username" },
			description = "username for the basic authentication")
	private String username;

	public OptionCertificate getCertificate() {
		return certificate;
	}

	public OptionLang getLang() {
		return lang;
	}

	/**
	 * -m wins over the config file. The result is null only in -list mode, because -m is required
	 * whenever the config gives no mandator.
	 */
	public String getMandator() {
		if (mandator == null && configOptions != null) {
			String mandator = configOptions.getMandator();
			if (mandator != null) {
				return mandator;
			}
		}
		return mandator;
	}

	public String getOutputstyle() {
		return outputstyle;
	}

	public String getPassword() {
		return password;
	}

	public String getPdffile() {
		return pdffile;
	}

	/**
	 * -p wins; the config proxy is used only when the file had both proxy_host and proxy_port.
	 */
	public OptionProxy getProxy() {
		if (proxy == null && configOptions != null) {
			OptionProxy proxy = configOptions.getProxy();
			if (proxy != null) {
				return proxy;
			}
		}
		return proxy;
	}

	public String getReport() {
		return report;
	}

	public String getServiceUserName() {
		return serviceUserName;
	}

	public String getServiceUserOrganization() {
		return serviceUserOrganization;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * After a successful buildFromArgs this is never null, since -u is required whenever the
	 * config file lacks validator_url.
	 */
	public String getUrl() {
		if (url == null && configOptions != null) {
			String url = configOptions.getValidatorUrl();
			if (url != null) {
				return url;
			}
		}
		return url;
	}

	public String getUsername() {
		return username;
	}

	public boolean isContainerCheck() {
		return containerCheck;
	}

	public boolean isDump() {
		return dump;
	}

	protected boolean isList() {
		return list;
	}

	public boolean isUnsigned() {
		return unsigned;
	}

	protected void setConfigOptions(ConfigOptions configOptions) {
		this.configOptions = configOptions;
	}

}
