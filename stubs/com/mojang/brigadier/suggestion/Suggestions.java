// Stand-in for Brigadier's Suggestions: completions for the text from a start index.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(int start, List<String> getList) {}
