package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * An app campaign: the type of the dashboard's campaign fields, which it only clears (the campaign
 * dialog takes the campaign's texts as arguments).
 */
public class Campaign {
}
