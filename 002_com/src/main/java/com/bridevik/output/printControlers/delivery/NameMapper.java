package com.bridevik.output.printControlers.delivery;

public interface NameMapper {
}
