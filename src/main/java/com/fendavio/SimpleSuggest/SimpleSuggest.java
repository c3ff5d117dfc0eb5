/*
 * A Bukkit plugin that collects player suggestions in suggestions.yml under the plugin's data
 * folder, lists them five to a page, deletes them by number and can cap how many suggestions each
 * player makes. onEnable prepares the folder and file, registers the listener and writes the
 * default config. checker runs before the command is executed and may cancel /suggest when the
 * player's count has reached the limit. onCommand reloads the YAML file on each call and saves it
 * after changes, so the shared state lives only in that file: a "suggestions" list of "text name"
 * entries and a "players.<name>.suggestions" counter per player.
 */
package com.fendavio.SimpleSuggest;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One class is both the plugin entry point and its own event listener, which is why registerEvents
 * passes this twice.
 */
public class SimpleSuggest extends JavaPlugin implements Listener {
public void onEnable() {
        // The data folder must exist before createNewFile, which does not create parent
        // directories.
        new File(this.getDataFolder().getAbsolutePath()).mkdirs();
        File fileSuggestions = new File(this.getDataFolder() + File.separator + "suggestions.yml");
        if(!fileSuggestions.exists()) {
        try {
            fileSuggestions.createNewFile();
        } catch (IOException e) {
            getLogger().info("THE FILE DIDNT CREATE PROPERLY!!!!");
        }
        }
        // Without this registration checker never receives command events, so the limit is never
        // enforced.
        getServer().getPluginManager().registerEvents(this, this);
        // Writes the bundled config.yml only when none exists, so an edited config is kept.
        saveDefaultConfig();
}
    @SuppressWarnings("deprecation")
	@EventHandler
    public void checker(PlayerCommandPreprocessEvent event){
    	
        String command = event.getMessage();
        // Splits on runs of whitespace, so element 0 is the command word including its slash.
        String[] commandArray = command.split("\\s+"); 
        File fileSuggestions = new File(this.getDataFolder() + File.separator + "suggestions.yml");
        // The file is read fresh on each event, so the count reflects the last save by onCommand.
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(fileSuggestions);
        // Matches the command in any case, with or without the plug-in's prefix; a bare "/suggest"
        // is never limited here.
        if(commandArray[0].matches("(?i)/(simplesuggest:)?suggest")){
        	if(event.getPlayer().hasPermission("Suggestions.suggest")){
        		if(commandArray.length >= 2) {
        			if(getConfig().getBoolean("SuggestionLimit")){
    					// When SuggestionLimit is on but Limit is absent, a fixed cap of 5
    					// applies. With Limit 3 a player whose stored count is 3 is blocked,
    					// because the test is >=.
    					if(getConfig().get("Limit") != null){
    						// getInt gives 0 for a player with no entry, so a first suggestion
    						// always passes.
    						if(yml.getInt("players." + event.getPlayer().getName() + ".suggestions") >= getConfig().getInt("Limit")){
    			            // Cancelling here stops the command before onCommand runs, so the
    			            // counter is not raised past the limit.
    			            event.setCancelled(true);
    			            event.getPlayer().sendMessage(ChatColor.RED + "You have made too many suggestions!");
    						}
    					}
    					else if(yml.getInt("players." + event.getPlayer().getName() + ".suggestions") >= 5){
			            event.setCancelled(true);
			            event.getPlayer().sendMessage(ChatColor.RED + "You have made too many suggestions!");
					}
        	}
        }
        }
    }
    }
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        File fileSuggestions = new File(this.getDataFolder() + File.separator + "suggestions.yml");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(fileSuggestions);
        // An absent list comes back empty, so the first suggestion starts a new list.
        List<String> suggestions = yml.getStringList("suggestions");
    	if(cmd.getName().equalsIgnoreCase("suggest")) {
    		if(sender.hasPermission("Suggestions.suggest")){ 		
    			if(args.length > 0) {
    				String suggestion = "";
    				// Each argument is followed by one space: args "more" and "trees" give "more
    				// trees ", and with player Steve the stored entry is "more trees Steve".
    				for(int i = 0 ; i < args.length ; i++) {
    					suggestion = suggestion + args[i] + " ";
    				}
    				String player = sender.getName();
    				// Each entry is the suggestion text followed by the player name
    				String toadd = suggestion.concat(player);
    				suggestions.add(toadd);
                    yml.set("suggestions", suggestions);
                    // A player with no section starts at 1, otherwise the stored count is raised
                    // by one.
                    Object section = yml.get("players." + player); 
                    if(section == null){
                    	yml.set("players." + player + ".suggestions", 1);
                    }
                    else{
                    	yml.set("players." + player + ".suggestions", (yml.getInt("players." + player + ".suggestions") + 1));
                    }
                    try {
                        yml.save(fileSuggestions);
                    } catch(IOException e) {
                        getLogger().info("IT DIDNT SAVE PROPERLY, CONTACT AN ADMIN");
                    }
                    sender.sendMessage(ChatColor.AQUA + "You suggestion is much appreciated!");
    		}
    		else if(args.length == 0) {
    			// Returning false makes Bukkit show the command's usage text.
    			return false;
    		}
    		}
    		else{
    			sender.sendMessage(ChatColor.RED + "You don't have permission for this command");
    		}
    	}
    	if(cmd.getName().equalsIgnoreCase("suggestions")) {
    		List<String> suggestionList = yml.getStringList("suggestions");
    		int length = suggestionList.size();
    		String title = getConfig().getString("title");
    		title = convertColor(title);
    		if(args.length == 0){
    			if(sender.hasPermission("Suggestions.view")){
    				sender.sendMessage(title);
    				// With no page argument only the first five entries are shown, fewer if the
    				// list is shorter.
    				if(length <= 5){
    					for(int i = 0 ; i < length ; i++){
    						String suggestion = suggestionList.get(i);
    						// The name is taken after the last space, and the text is everything
    						// before it, matching how entries are built in the suggest branch.
    						String player = suggestion.substring(suggestion.lastIndexOf(" ") + 1);
    						// Removes the space and name at the end, leaving the suggestion text.
    						suggestion = suggestion.substring(0, suggestion.lastIndexOf(" "));
    						sender.sendMessage(ChatColor.RED + "Suggestion " + (i + 1) + ": " + ChatColor.AQUA + suggestion);
    						sender.sendMessage(ChatColor.RED + "   From: " + ChatColor.AQUA + player);
    					}
    					return true;
    				}
    				else if (length > 5){
    					for(int i = 0 ; i < 5 ; i++){
    						String suggestion = suggestionList.get(i);
    						String player = suggestion.substring(suggestion.lastIndexOf(" ") + 1);
    						suggestion = suggestion.substring(0, suggestion.lastIndexOf(" "));
    						sender.sendMessage(ChatColor.RED + "Suggestion " + (i + 1) + ": " + ChatColor.AQUA + suggestion);
    						sender.sendMessage(ChatColor.RED + "   From: " + ChatColor.AQUA + player);
    					}
    					return true;
    				}
    			}
    			else{
    				sender.sendMessage(ChatColor.RED + "You don't have permission for this command!");
    			}
    		}
    		else if(args.length == 1 && args[0].equalsIgnoreCase("delete")){
    			if(sender.hasPermission("Suggestions.delete")){
    				sender.sendMessage("/suggestions delete [number]");
    			}
    			else{
    				sender.sendMessage(ChatColor.RED + "You don't have permission for this command!");
    			}
    		}
    		else if(args.length == 1){
    			if(sender.hasPermission("Suggestions.view")){
    				try{
    					int page = Integer.parseInt(args[0]);
    					// Pages are 1-based, five entries each: page 3 covers indices 10 to 14.
    					int index = (page-1) * 5;
    					int end = index + 5;
    					sender.sendMessage(title);
    					// ((length+4)/5)*5 rounds the count up to a multiple of five. With 12
    					// entries that is 15, so pages 1 to 3 are accepted and page 4 (20) is
    					// refused. An empty list refuses every page.
    					if((page * 5) <= ((length+4)/5)*5 && page > 0){
    						for(;index <end ; index++){
    							try{
    							String suggestion = suggestionList.get(index);
    							String player = suggestion.substring(suggestion.lastIndexOf(" ") + 1);
    							suggestion = suggestion.substring(0, suggestion.lastIndexOf(" "));
    							// Numbers shown are absolute positions, the same numbers the
    							// delete subcommand takes.
    							sender.sendMessage(ChatColor.RED + "Suggestion " + (index + 1) + ": " + ChatColor.AQUA + suggestion);
    							sender.sendMessage(ChatColor.RED + "   From: " + ChatColor.AQUA + player);
    							}
    							catch(IndexOutOfBoundsException e){
    								continue;
    							}
    						}
    						return true;
    					}
    					else{
    						sender.sendMessage(ChatColor.RED + "There are no suggestions on this page");
    					}
    				}
    				catch(NumberFormatException e){
    					return false;
    				}
    			}
    		}
    				else if(args.length == 2){
    					if(args[0].equalsIgnoreCase("delete")){
    						if(sender.hasPermission("Suggestions.delete")){
    							try{
    								int number = Integer.parseInt(args[1]);
    								// Valid numbers run from 1 to the list size.
    								if(length >= number && number > 0){
    									String suggestion = suggestionList.get(number - 1);
                						// The author parsed from the entry picks the counter to
                						// lower, so deleting a suggestion gives its author room
                						// again under the limit.
                						String player = suggestion.substring(suggestion.lastIndexOf(" ") + 1);
                						Object section = yml.get("players." + player);
                						if(section == null){
                							yml.set("players." + player + ".suggestions", 0);
                						}
                						else{
                							yml.set("players." + player + ".suggestions", (yml.getInt("players." + player + ".suggestions") - 1));
                						}
    									// Later entries shift down by one, so their displayed
    									// numbers change after a delete.
    									suggestionList.remove(number - 1);
    							        yml.set("suggestions", suggestionList); 
                                        try {
    							        yml.save(fileSuggestions);
                                        } catch(IOException e) {
                                            getLogger().info("IT DIDNT SAVE PROPERLY");
                                        }

    									sender.sendMessage(ChatColor.AQUA + "Suggestion deleted");
    								}
    								else{
    									sender.sendMessage(ChatColor.RED + "There is no suggestion matching this number" + length);
    								}
    							}
    							catch(NumberFormatException e){
    								return false;
    							}
    						}
    						else{
    							sender.sendMessage(ChatColor.RED + "You don't have permission for this command!");
    						}
    					}
    					else{
    						return false;
    					}
    				}
    				else{
                    	return false;
                }
                }
    			// Reached once a message has already been sent, or for any other command name, so
    			// no usage text is shown.
    			return true;
    	}
    /**
     * Replaces each ampersand code with the matching ChatColor string, one code at a time. Only
     * the lower-case letters listed are handled, so "&6Ideas" becomes gold "Ideas" while "&A" is
     * left as is.
     */
    public static String convertColor(String string){
	string = string.replaceAll("&0", "" + ChatColor.BLACK);
	string = string.replaceAll("&1", "" + ChatColor.DARK_BLUE);
	string = string.replaceAll("&2", "" + ChatColor.DARK_GREEN);
	string = string.replaceAll("&3", "" + ChatColor.DARK_AQUA);
	string = string.replaceAll("&4", "" + ChatColor.DARK_RED);
	string = string.replaceAll("&5", "" + ChatColor.DARK_PURPLE);
	string = string.replaceAll("&6", "" + ChatColor.GOLD);
	string = string.replaceAll("&7", "" + ChatColor.GRAY);
	string = string.replaceAll("&8", "" + ChatColor.DARK_GRAY);
	string = string.replaceAll("&9", "" + ChatColor.BLUE);
	string = string.replaceAll("&a", "" + ChatColor.GREEN);
	string = string.replaceAll("&b", "" + ChatColor.AQUA);
	string = string.replaceAll("&c", "" + ChatColor.RED);
	string = string.replaceAll("&d", "" + ChatColor.LIGHT_PURPLE);
	string = string.replaceAll("&e", "" + ChatColor.YELLOW);
	string = string.replaceAll("&f", "" + ChatColor.WHITE);
	string = string.replaceAll("&k", "" + ChatColor.MAGIC);
	string = string.replaceAll("&l", "" + ChatColor.BOLD);
	string = string.replaceAll("&m", "" + ChatColor.STRIKETHROUGH);
	string = string.replaceAll("&n", "" + ChatColor.UNDERLINE);
	string = string.replaceAll("&o", "" + ChatColor.ITALIC);
	return string;
}
}
