/*
 * Carries a help-list response: Help entries (title, content, id), plus msg and status.
 */
package com.zaltevel.ctcounselor.adapter;

import java.io.Serializable;
import java.util.List;

public class UsingHelpBean implements Serializable{
	public List<Help> help;
	public String msg;
	public int status;
	public class Help{
		public String title;
		public String content;
		public int id;
	}
}
