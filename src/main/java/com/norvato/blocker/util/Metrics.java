package com.norvato.blocker.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Reports the plugin's name, version and graphs to the stats address, at once and then every ten
 * minutes. The address is the system property cblocker.metrics.url.
 */
public final class Metrics {

	private static final String URL_PROPERTY = "cblocker.metrics.url";
	private static final String DEFAULT_URL = "https://report.mcstats.org/plugin/CBlocker";
	/**
	 * In ticks: ten minutes.
	 */
	private static final long PERIOD = 20 * 60 * 10;

	private final Plugin plugin;
	private final List<Graph> graphs = new ArrayList<Graph>();
	private boolean enabled;
	private boolean started;

	public Metrics(Plugin plugin) {
		if (plugin == null) throw new IllegalArgumentException("plugin cannot be null");
		this.plugin = plugin;
	}

	public Graph createGraph(String name) {
		return new Graph(name);
	}

	public void addGraph(Graph graph) {
		graphs.add(graph);
	}

	public void enable() {
		enabled = true;
	}

	/**
	 * Schedules the submissions off the main thread.
	 * @return false while not enabled, true once scheduled
	 */
	public boolean start() {
		if (!enabled) return false;
		if (started) return true;
		started = true;
		plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new Runnable() {
			@Override
			public void run() {
				try {
					post();
				} catch (IOException e) {
					plugin.getServer().getConsoleSender().sendMessage("[Metrics] " + e.getMessage());
				}
			}
		}, 0, PERIOD);
		return true;
	}

	private void post() throws IOException {
		StringBuilder json = new StringBuilder("{\"plugin\":").append(quote(plugin.getName()))
				.append(",\"version\":").append(quote(plugin.getDescription().getVersion())).append(",\"graphs\":{");
		for (int g = 0; g < graphs.size(); g++) {
			json.append(g > 0 ? "," : "").append(quote(graphs.get(g).name)).append(":{");
			List<Plotter> plotters = graphs.get(g).plotters;
			for (int p = 0; p < plotters.size(); p++) {
				json.append(p > 0 ? "," : "").append(quote(plotters.get(p).name)).append(":").append(plotters.get(p).getValue());
			}
			json.append("}");
		}
		byte[] body = json.append("}}").toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL)).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		if (c.getResponseCode() >= 300) throw new IOException("stats server answered " + c.getResponseCode());
		c.disconnect();
	}

	/**
	 * The text as a JSON string, for the submission and for TitleAPI's chat texts.
	 */
	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * One graph of the submission, holding named values.
	 */
	public static final class Graph {
		private final String name;
		private final List<Plotter> plotters = new ArrayList<Plotter>();

		private Graph(String name) {
			this.name = name;
		}

		public void addPlotter(Plotter plotter) {
			plotters.add(plotter);
		}
	}

	/**
	 * A named value, read at each submission.
	 */
	public abstract static class Plotter {
		private final String name;

		public Plotter(String name) {
			this.name = name;
		}

		public abstract int getValue();
	}
}
