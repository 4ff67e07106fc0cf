/*
 * The four states a flag moves through: home, dropped, carried, respawning.
 */
package ctf;

enum FlagState {
	HOME,
	DROPPED,
	CARRIED, 
	RESPAWNING
}
